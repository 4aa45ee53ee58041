package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

/**
 * Stand-in for the HTTP library's envelope of every API answer: status 1 is success, anything
 * else a failure that msg explains; data is the payload.
 */
public class BaseResultEntity<T> {
    public int status;
    public String msg;
    public T data;
}
