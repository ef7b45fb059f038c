/*
 * Drives the push path from end to end. A broadcast with the messaging receive action and the push
 * extras goes to the app, and the main looper runs so the receiver posts its notification. The
 * test then checks the posted notification and its channel. Finally it fires the notification's
 * content intent, and the started activity must be the deep-link activity carrying the push's u
 * value.
 */
package com.global.foodpanda.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.global.foodpanda.android.TestApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A received push is shown as a notification on its channel; its click opens the deep link. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void receivedPushIsShownAndItsClickOpensTheDeepLink() throws Exception {
        TestApi.start();
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permission that the receive broadcast is tied to, before the broadcast is
        // sent.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("id", "p1");
        push.putExtra("title", "Lunch deal");
        push.putExtra("text", "20% off today");
        push.putExtra("channel", "acc_news");
        push.putExtra("u", "sg/s/c?v=1");
        app.sendBroadcast(push);
        // Runs the queued broadcast work so the notification is posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Lunch deal", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("acc_news", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("acc_news"));

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.global.foodpanda.android.activities.DeepLinkActivity", opened.getComponent().getClassName());
        assertEquals("sg/s/c?v=1", opened.getData().toString().replaceFirst("^[^:]*://", ""));
    }
}
