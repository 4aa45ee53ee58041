/*
 * Requests the stored learning record for one user and file. The caller sets uid and accessoryId,
 * then BaseApi calls getObservable. That method builds a Retrofit service and posts both IDs as
 * form fields, yielding a RecordEntity wrapped in BaseResultEntity.
 */
package com.allavan.rtyy.tool;

import com.allavan.rtyy.Entity.RecordEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class GetRecordApi<T> extends BaseApi {
    /**
     * Both IDs default to 0 and are read only when getObservable runs, so the setters must be
     * called before that.
     */
    int uid;
    int accessoryId;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAccessoryId(int accessoryId) {
        this.accessoryId = accessoryId;
    }

    public GetRecordApi(HttpOnNextListener httpOnNextListener, Object o) {
        super(httpOnNextListener, o);
        setShowProgress(false);//不显示对话框
        setCache(false);
        // The same path appears in the @POST annotation below.
        this.setMothed("/public/getLearnRecord");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        GetRecordApi.RecordService request = retrofit.create(GetRecordApi.RecordService.class);
        return request.getLearnRecord(uid, accessoryId);
    }

    public interface RecordService {
        @FormUrlEncoded
        @POST("/public/getLearnRecord")
        Observable<BaseResultEntity<RecordEntity>> getLearnRecord(
                @Field("uid") int uid,
                @Field("accessory_id") int accessory_id
        );
    }
}
