/*
 * Stand-in for the marketing SDK's notification hook interface
 * (com.ad4screen.sdk.service.modules.push.NotificationClientCreator), which can't be had here. An
 * app may implement it to supply its own large icon, builder or notification for a push payload;
 * a null answer keeps the SDK's default.
 */
package com.ad4screen.sdk.service.modules.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public interface NotificationClientCreator {

    Bitmap getLargeIcon(Context context, Bundle payload);

    String getLargeIconUrl(Context context, Bundle payload);

    NotificationCompat.Builder getNotificationBuilder(Context context, NotificationCompat.Builder builder, Bundle payload);

    Notification getNotification(Context context, Notification notification, Bundle payload);
}
