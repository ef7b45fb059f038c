/*
 * Stand-in for the crash reporter's entry point (com.crashlytics.android.Crashlytics), which can't
 * be had here. A logged message is written to android.util.Log under the tag "Crashlytics" instead
 * of being kept for the next crash report.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String message) {
        Log.i("Crashlytics", message);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, String.valueOf(message));
    }

    public static void setString(String key, String value) {
        Log.i("Crashlytics", key + "=" + value);
    }

    /**
     * Only logged here; the real Crashlytics records the throwable as a non-fatal issue for its
     * reports.
     */
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
