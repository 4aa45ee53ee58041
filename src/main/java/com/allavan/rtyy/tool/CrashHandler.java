/*
 * Installs itself as the default uncaught-exception handler and remembers the previous one. Each
 * crash is then written to crashPath as crash-<time>.log and passed on to that earlier handler.
 * Nothing is logged until init has run, and the earlier handler still decides what happens to the
 * process.
 */
package com.allavan.rtyy.tool;

import android.content.Context;

import com.allavan.rtyy.MyApplication;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to a new file in the crash folder, then hands it to the handler
 * that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Whatever handler is current at the moment init runs becomes the one that crashes are
        // handed on to.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The millisecond field keeps two crashes within the same second in separate files.
        // Locale.US keeps the digits in the file name ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date());
        try (PrintWriter writer = new PrintWriter(new FileWriter(MyApplication.crashPath + "crash-" + time + ".log"))) {
            writer.println(time);
            ex.printStackTrace(writer);
        } catch (IOException e) {
            // If the folder is missing or cannot be written, the crash is only sent to the log,
            // and the earlier handler still runs.
            Logger.e("CrashHandler", "crash log not written: " + e);
        }
        // When there is no earlier handler, the exception stops here after being written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
