/*
 * Submits one playback record. setRecord stores a RecordInfoEntity, and getObservable later reads
 * its fields and posts eleven of them as form fields. The server answers with a String inside
 * BaseResultEntity.
 */
package com.allavan.rtyy.tool;

import com.allavan.rtyy.Entity.RecordInfoEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @描述 提交数据
 */

public class RecordApi<T> extends BaseApi {
    /**
     * Must be set through setRecord before getObservable runs, since its fields are read directly
     * there.
     */
    RecordInfoEntity record;

    public void setRecord(RecordInfoEntity record) {
        this.record = record;
    }

    public RecordApi(HttpOnNextListener httpOnNextListener, Object o) {
        super(httpOnNextListener, o);
        setShowProgress(false);//不显示对话框
        setCache(false);
        this.setMothed("/public/record_adds");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        RecordService request = retrofit.create(RecordService.class);
        // Arguments bind to the @Field parameters by position. Many are int, so swapping two
        // compiles silently and sends values under the wrong key; for example, initTime must stay
        // sixth to land in init_time.
        return request.recordAdd(record.uid, record.accessoryId, record.materialType, record.lastStartTime,
                record.lastEndTime, record.initTime, record.durationEnd, record.duration,
                record.currentStartTime, record.time, record.singleTime);
    }


    public interface RecordService {
        /**
         * Form keys are sent exactly as written, including the capitalised Laststarttime,
         * Lastendtime, Duration and Time, so changing their case changes what the server receives.
         */
        @FormUrlEncoded
        @POST("/public/record_adds")
        Observable<BaseResultEntity<String>> recordAdd(@Field("uid") int uid, @Field("accessory_id") int accessory_id,
                                                       @Field("material_type") int material_type,
                                                       @Field("Laststarttime") long Laststarttime,
                                                       @Field("Lastendtime") long Lastendtime,
                                                       @Field("init_time") long init_time,
                                                       @Field("duration_end") int duration_end,
                                                       @Field("Duration") int Duration,
                                                       @Field("current_starttime") int starttime,
                                                       @Field("Time") int Time,
                                                       @Field("single_time") int single_time
        );

    }

}
