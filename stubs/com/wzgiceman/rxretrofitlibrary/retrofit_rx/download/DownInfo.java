package com.wzgiceman.rxretrofitlibrary.retrofit_rx.download;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;

/**
 * Stand-in for the HTTP library's download description: what to fetch, where to save it and whom
 * to tell.
 */
public class DownInfo {
    private String url;
    private String savePath;
    private HttpDownOnNextListener listener;

    public DownInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Downloads are not tracked by id or state here: each runs once, on its own thread.
     */
    public void setId(long id) {
    }

    public void setState(DownState state) {
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public HttpDownOnNextListener getListener() {
        return listener;
    }

    public void setListener(HttpDownOnNextListener listener) {
        this.listener = listener;
    }
}
