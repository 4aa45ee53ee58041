package com.wzgiceman.rxretrofitlibrary.retrofit_rx;

import android.app.Application;

/**
 * Stand-in for the HTTP helper library, which no registry serves: its calls are done on Retrofit 2,
 * RxJava 1 and OkHttp. This class holds its settings.
 */
public class RxRetrofitApp {
    /**
     * The URL that Retrofit resolves the API paths against; the start and the tests set it.
     */
    public static String baseUrl;

    /**
     * Nothing to set up: requests need only baseUrl, and the stand-in logs nothing.
     */
    public static void init(Application app, boolean debugMode) {
    }
}
