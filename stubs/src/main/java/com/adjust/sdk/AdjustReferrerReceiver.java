/*
 * Stand-in for the attribution SDK's install referrer receiver
 * (com.adjust.sdk.AdjustReferrerReceiver), which can't be had here. The "referrer" extra of the
 * install broadcast is written to android.util.Log under the tag "Adjust" instead of being sent.
 */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            Log.i("Adjust", "referrer " + referrer);
        }
    }
}
