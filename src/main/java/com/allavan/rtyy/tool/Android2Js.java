/*
 * Bridges JavaScript in a WebView to MainActivity: each @JavascriptInterface method passes its
 * arguments to one MainActivity method, and getOffline and version return that method's string to
 * the page.
 */
package com.allavan.rtyy.tool;

import android.webkit.JavascriptInterface;

import com.allavan.rtyy.MainActivity;

public class Android2Js {
    private MainActivity mActivity;

    public Android2Js(MainActivity activity) {
        mActivity = activity;
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread, so the
     * MainActivity handlers run there too.
     */
    @JavascriptInterface
    public void login(String uid) {
        mActivity.login(uid);
    }

    @JavascriptInterface
    public void download(String json) {
        mActivity.download(json);
    }


    @JavascriptInterface
    public String getOffline(String json) {
        return mActivity.getOffline(json);
    }

    @JavascriptInterface
    public void playVideo(String url) {
        mActivity.playVideo(url);
    }
  /**
   * The page-side name fileInfo maps to showFile.
   */
  @JavascriptInterface
    public void fileInfo(String json) {
        mActivity.showFile(json);
    }

    @JavascriptInterface
    public void offline() {
        mActivity.offline();
    }

    @JavascriptInterface
    public void logout() {
        mActivity.logout();
    }
      @JavascriptInterface
    public String version() {
       return mActivity.version();
    }

    @JavascriptInterface
    public void checkVersion() {
      mActivity.checkVersion();
    }
}
