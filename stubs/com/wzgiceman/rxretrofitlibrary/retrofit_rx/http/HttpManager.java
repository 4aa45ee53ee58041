package com.wzgiceman.rxretrofitlibrary.retrofit_rx.http;

import android.os.Handler;
import android.os.Looper;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.RxRetrofitApp;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Stand-in for the HTTP library's request runner: the request goes out on an I/O thread, and the
 * envelope's data, or the failure, comes back to the listener on the main thread.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void doHttpDeal(BaseApi api) {
        final HttpOnNextListener listener = api.getListener();
        Observable<BaseResultEntity> observable;
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(RxRetrofitApp.baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            observable = api.getObservable(retrofit);
        } catch (RuntimeException e) {
            observable = Observable.error(e);
        }
        observable.map(result -> {
                    if (result.status != 1) {
                        throw new IllegalStateException("status " + result.status + ": " + result.msg);
                    }
                    return result.data;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(mainHandler::post))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onNext(Object data) {
                        listener.onNext(data);
                    }
                });
    }
}
