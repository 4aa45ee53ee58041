package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Stand-in for the HTTP library's request base: one request, its listener and its options.
 */
public abstract class BaseApi {
    private HttpOnNextListener listener;
    private boolean showProgress = true;
    private boolean cache;
    private String mothed;

    public BaseApi(HttpOnNextListener listener, Object owner) {
        this.listener = listener;
    }

    public abstract Observable getObservable(Retrofit retrofit);

    public HttpOnNextListener getListener() {
        return listener;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setMothed(String mothed) {
        this.mothed = mothed;
    }
}
