/*
 * Stand-in for the marketing SDK's push receiver (com.ad4screen.sdk.PushMessageReceiver), which can't
 * be had here (compiled with the app: it builds the notification with the app's notification builders).
 */
package com.ad4screen.sdk;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import com.ad4screen.sdk.service.modules.push.a.f;

import unnamed.ExpandedNotificationBuilder;
import unnamed.JellyBeanNotificationBuilder;
import unnamed.LollipopNotificationBuilder;
import unnamed.NotificationBuilder2;

/**
 * Receives a push message: builds its notification with the builder for this platform level,
 * posts it, then tells the app with the broadcast "com.ad4screen.sdk.intent.action.DISPLAYED"
 * (category PUSH_NOTIFICATIONS) carrying the push payload. Declared in the manifest for the push
 * transport's action "com.google.android.c2dm.intent.RECEIVE".
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final Bundle payload = intent.getExtras();
        if (payload == null) {
            return;
        }
        final f pushData = new f(context, payload);
        NotificationBuilder2 builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder = new ExpandedNotificationBuilder(context, pushData);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new LollipopNotificationBuilder(context, pushData);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder = new JellyBeanNotificationBuilder(context, pushData);
        } else {
            builder = new NotificationBuilder2(context, pushData);
        }
        builder.requestNotification(new A4S.SimpleCallback<Notification>() {
            @Override
            public void onResult(Notification notification) {
                NotificationManagerCompat.from(context).notify(pushData.d(), notification);
                Intent displayed = new Intent("com.ad4screen.sdk.intent.action.DISPLAYED");
                displayed.addCategory(NotificationActionsReceiver.CATEGORY_PUSH);
                displayed.setPackage(context.getPackageName());
                displayed.putExtras(payload);
                context.sendBroadcast(displayed);
            }
        });
    }
}
