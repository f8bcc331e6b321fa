/*
 * Writes to Android logcat: info and warn use the fixed tag ralvovio, which AppTest reads back,
 * while debug takes its caller's tag.
 */
package com.ralvovio;

import android.util.Log;

public final class Logger {
    private static final String TAG = "ralvovio";

    private Logger() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
