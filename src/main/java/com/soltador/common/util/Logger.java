package com.soltador.common.util;

import android.util.Log;

/**
 * Writes the app's debug messages and caught exceptions to logcat under one tag.
 */
public class Logger {

    private static final String TAG = "Glassify";

    public static void print(String message) {
        // Log rejects a null message, and callers pass paths that may be null.
        Log.d(TAG, String.valueOf(message));
    }

    public static void print(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
