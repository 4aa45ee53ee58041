/*
 * Fetches update/version.json with a GET that has no parameters, returning its body as a String
 * inside BaseResultEntity, with no progress dialog and no cache.
 */
package com.allavan.rtyy.tool;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;
import retrofit2.http.GET;

import rx.Observable;

public class VersionApi<T> extends BaseApi {

    public VersionApi(HttpOnNextListener httpOnNextListener, Object o) {
        super(httpOnNextListener, o);
        setShowProgress(false);//不显示对话框
        setCache(false);
        this.setMothed("update/version.json");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        VersionApi.VersionService request = retrofit.create(VersionApi.VersionService.class);
        return request.getData();
    }

    public interface VersionService {
        /**
         * Without a leading slash, Retrofit resolves this path against the base URL's own path.
         * The "/public/..." paths elsewhere resolve from the host root instead.
         */
        @GET("update/version.json")
        Observable<BaseResultEntity<String>> getData();

    }

}
