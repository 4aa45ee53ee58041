package com.wzgiceman.rxretrofitlibrary.retrofit_rx.download;

/**
 * Stand-in for the HTTP library's download states.
 */
public enum DownState {
    START
}
