package com.wzgiceman.rxretrofitlibrary.retrofit_rx.download;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the HTTP library's download manager: each download runs on a thread of its own,
 * which also calls the listener.
 */
public class HttpDownManager {
    private static final HttpDownManager INSTANCE = new HttpDownManager();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpDownManager getInstance() {
        return INSTANCE;
    }

    public void startDown(final DownInfo info) {
        new Thread(() -> down(info)).start();
    }

    private void down(DownInfo info) {
        HttpDownOnNextListener listener = info.getListener();
        listener.onStart();
        Request request = new Request.Builder().url(info.getUrl()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + info.getUrl());
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long read = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(info.getSavePath())) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    listener.updateProgress(read, total);
                }
            }
        } catch (IOException e) {
            listener.onError(e);
            return;
        }
        listener.onNext(info);
        listener.onComplete();
    }
}
