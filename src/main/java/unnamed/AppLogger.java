/*
 * Static wrapper over android.util.Log that sends each level to the matching Log call with the
 * same tag and message.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log, by level.
 */
public class AppLogger {

    /**
     * log and debug behave the same: both write at debug level.
     */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void crash(String tag, String message) {
        // Goes through Log.wtf for conditions that should never happen. It logs and does not throw
        // here.
        Log.wtf(tag, message);
    }

    public static void exception(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
