package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Stand-in for the HTTP library's request base: one request, its listener and its options.
 */
public abstract class BaseApi {
    private HttpOnNextListener listener;

    public BaseApi(HttpOnNextListener listener, Object owner) {
        this.listener = listener;
    }

    public abstract Observable getObservable(Retrofit retrofit);

    public HttpOnNextListener getListener() {
        return listener;
    }

    /**
     * The stand-in shows no progress dialog and keeps no cache, so these two change nothing.
     */
    public void setShowProgress(boolean showProgress) {
    }

    public void setCache(boolean cache) {
    }

    /**
     * The path that the request's Retrofit interface names; that interface alone decides it.
     */
    public void setMothed(String mothed) {
    }
}
