/*
 * Stand-in for the attribution SDK's entry point (com.adjust.sdk.Adjust), which can't be had here.
 * Instead of sending to the attribution backend, each event is written to android.util.Log under
 * the tag "Adjust" (the log is its transport).
 */
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event);
    }
}
