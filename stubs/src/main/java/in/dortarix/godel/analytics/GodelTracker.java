/*
 * Stand-in for the payment browser SDK's tracker (in.dortarix.godel.analytics.GodelTracker), which
 * can't be had here. Instead of sending to the SDK's backend, each event is written to
 * android.util.Log under the tag "GodelTracker" (the log is its transport).
 */
package in.dortarix.godel.analytics;

import android.util.Log;

import java.util.Date;

public class GodelTracker {

    private static final String TAG = "GodelTracker";
    private static final GodelTracker INSTANCE = new GodelTracker();

    public static GodelTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Event event) {
        Log.i(TAG, "event " + event);
    }

    public void trackInfo(String info) {
        Log.i(TAG, "info " + info);
    }

    public void trackJsError(Date date, String message) {
        Log.w(TAG, "js error at " + date.getTime() + ": " + message);
    }
}
