/*
 * Holds each channel setting in a field until build is called. Build creates the
 * NotificationChannel from id, name and importance, then applies every other field in one pass.
 * Setters may be called in any order and any number of times; only the last value of each counts.
 * Fields never set keep Java defaults (false, zero or null), and build applies those defaults too.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.net.Uri;

/**
 * Collects a notification channel's settings and builds the channel (API 26 and above).
 */
@TargetApi(26)
public class NotificationChannelBuilder {

    private String id;
    private CharSequence name;
    private int importance;
    private String description;
    private boolean lightsEnabled;
    private int lightColor;
    private boolean vibrationEnabled;
    private boolean bypassDnd;
    private boolean showBadge;
    private Uri sound;
    /**
     * Left unset, this stays 0, which is Notification.VISIBILITY_PRIVATE.
     */
    private int lockscreenVisibility;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLightsEnabled(boolean lightsEnabled) {
        this.lightsEnabled = lightsEnabled;
    }

    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    public void setBypassDnd(boolean bypassDnd) {
        this.bypassDnd = bypassDnd;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    /** A null sound makes a silent channel. */
    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public void setLockscreenVisibility(int lockscreenVisibility) {
        this.lockscreenVisibility = lockscreenVisibility;
    }

    public NotificationChannel build() {
        // Id, name and importance reach the channel only through this constructor, so they must be
        // set before build.
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);
        channel.enableLights(lightsEnabled);
        channel.setLightColor(lightColor);
        channel.enableVibration(vibrationEnabled);
        channel.setBypassDnd(bypassDnd);
        channel.setShowBadge(showBadge);
        // Every channel built here gets the default notification audio attributes, so only the Uri
        // varies.
        channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        channel.setLockscreenVisibility(lockscreenVisibility);
        return channel;
    }
}
