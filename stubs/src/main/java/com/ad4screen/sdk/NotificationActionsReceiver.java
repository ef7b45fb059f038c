/*
 * Stand-in for the marketing SDK's notification click receiver
 * (com.ad4screen.sdk.NotificationActionsReceiver), which can't be had here. A click on a push
 * notification (action "com.ad4screen.sdk.notification.action.CLICK") is handed on to the app as
 * the broadcast "com.ad4screen.sdk.intent.action.CLICKED" (category PUSH_NOTIFICATIONS), whose
 * extras are the push payload from "com.ad4screen.sdk.extra.GCM_PAYLOAD".
 */
package com.ad4screen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationActionsReceiver extends BroadcastReceiver {

    public static final String ACTION_CLICKED = "com.ad4screen.sdk.intent.action.CLICKED";
    public static final String CATEGORY_PUSH = "com.ad4screen.sdk.intent.category.PUSH_NOTIFICATIONS";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle payload = intent.getBundleExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD");
        Log.debug("NotificationActionsReceiver|push clicked");
        Intent clicked = new Intent(ACTION_CLICKED);
        clicked.addCategory(CATEGORY_PUSH);
        clicked.setPackage(context.getPackageName());
        if (payload != null) {
            clicked.putExtras(payload);
        }
        context.sendBroadcast(clicked);
    }
}
