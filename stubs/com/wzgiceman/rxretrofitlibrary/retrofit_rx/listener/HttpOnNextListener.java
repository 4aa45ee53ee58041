package com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener;

/**
 * Stand-in for the HTTP library's request listener, called on the main thread.
 */
public abstract class HttpOnNextListener<T> {
    public abstract void onNext(T t);

    public void onError(Throwable e) {
    }
}
