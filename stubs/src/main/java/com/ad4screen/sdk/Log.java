/*
 * Stand-in for the marketing SDK's logger (com.ad4screen.sdk.Log), which can't be had here. It
 * writes each level to android.util.Log under the tag "A4S".
 */
package com.ad4screen.sdk;

public final class Log {

    private static final String TAG = "A4S";

    private Log() {
    }

    public static void debug(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void info(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void warn(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void error(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void internal(String message) {
        android.util.Log.v(TAG, message);
    }

    public static void internal(String message, Throwable t) {
        android.util.Log.v(TAG, message, t);
    }
}
