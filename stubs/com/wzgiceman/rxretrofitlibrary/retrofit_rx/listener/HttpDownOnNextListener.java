package com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener;

/**
 * Stand-in for the HTTP library's download listener, called on the download's own thread.
 */
public abstract class HttpDownOnNextListener<T> {
    public abstract void onNext(T t);

    public abstract void onStart();

    public abstract void onComplete();

    public abstract void updateProgress(long readLength, long countLength);

    public void onError(Throwable e) {
    }
}
