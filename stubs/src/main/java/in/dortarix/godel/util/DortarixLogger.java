/*
 * Stand-in for the payment browser SDK's logger (in.dortarix.godel.util.DortarixLogger): writes to
 * android.util.Log; tracked exceptions also go to the GodelTracker stand-in.
 */
package in.dortarix.godel.util;

import android.util.Log;

import in.dortarix.godel.analytics.GodelTracker;

public class DortarixLogger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void jsError(String tag, String message) {
        Log.e(tag, "JS error: " + message);
    }

    public static void trackAndLogException(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
        GodelTracker.getInstance().trackInfo(message + ": " + e);
    }
}
