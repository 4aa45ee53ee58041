package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for JPush's Android SDK, which no registry serves. init does what the push service
 * does once the device is registered: it tells the app its registration id by broadcast.
 */
public class JPushInterface {
    /**
     * Empty here; in JPush's SDK it turns on debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }
}
