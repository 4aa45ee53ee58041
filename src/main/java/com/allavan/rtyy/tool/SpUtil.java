/*
 * Keeps int settings in the private preferences file named by NAME, and every call uses that same
 * file. Writes use apply, which updates the in-memory value at once and saves it to disk in the
 * background.
 */
package com.allavan.rtyy.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in its SharedPreferences.
 */
public class SpUtil {
    private static final String NAME = "rtyy";

    /**
     * Returns 0 when the key was never set.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // Because of apply, a getInt that follows straight away already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
