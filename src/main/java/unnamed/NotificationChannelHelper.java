/*
 * Assigns a notification channel id to a compat notification builder, creating the channel on
 * first use on API 26 and later. setChannel asks the NotificationManager for the id; when nothing
 * exists, createChannelById builds one of six predefined channels, and any other id is replaced by
 * the general channel. Each predefined builder reads its settings from string resources with its
 * own prefix and hands them to buildChannel. buildChannel parses those strings into typed values
 * on a NotificationChannelBuilder, and the caller then builds it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.R;

@TargetApi(26)
public class NotificationChannelHelper {

    // Creates the channel if it is missing; unknown ids fall back to the general channel
    public static void setChannel(Context context, NotificationCompat.Builder builder, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager returns null when no channel with this id is registered; a channel that
        // already exists is used as it is, so later changes to its string resources are not
        // applied to it.
        NotificationChannel channel = manager.getNotificationChannel(channelId);

        if(channel == null) {
            // On success the caller's id is kept as given, because the created channel carries
            // that same id.
            if(!createChannelById(context, manager, channelId)) {
                // For an unknown id such as "promo", the builder ends up on "acc_general".
                // Creating a channel whose id already exists does not reset the settings the user
                // changed on it, so repeating this on every call is harmless.
                channelId = "acc_general";
                channel = buildGeneralChannel(context);
                createChannel(channel, manager);
            }
        }

        // The id set here is always one that has just been checked or created.
        builder.setChannelId(channelId);
    }

    // Returns false when the id is not one of the predefined channels
    private static boolean createChannelById(Context context, NotificationManager manager, String channelId) {
        // Only the default branch clears this, so every listed id counts as created.
        boolean created = true;

        // Switching on a String dereferences it, so a null id would throw a NullPointerException
        // here.
        switch (channelId) {
            case "acc_general":
                createChannel(buildGeneralChannel(context), manager);
                break;
            case "acc_service":
                createChannel(buildServiceChannel(context), manager);
                break;
            case "acc_news":
                createChannel(buildNewsChannel(context), manager);
                break;
            case "acc_high":
                createChannel(buildHighChannel(context), manager);
                break;
            case "acc_low":
                createChannel(buildLowChannel(context), manager);
                break;
            case "acc_min":
                createChannel(buildMinChannel(context), manager);
                break;
            default:
                created = false;
                break;
        }

        return created;
    }

    /**
     * Registers the finished channel with the system manager.
     */
    private static void createChannel(NotificationChannel channel, NotificationManager manager) {
        manager.createNotificationChannel(channel);
    }

    /**
     * Every setting comes from the acc_channel_general_* string resources, so overriding those
     * resources changes the channel's defaults. The id literal must match the case label used in
     * createChannelById. The five builders below follow the same pattern with their own prefix.
     */
    private static NotificationChannel buildGeneralChannel(Context context) {
        return buildChannel(context,
                "acc_general",
                context.getString(R.string.acc_channel_general_name),
                context.getString(R.string.acc_channel_general_desc),
                context.getString(R.string.acc_channel_general_importance),
                context.getString(R.string.acc_channel_general_led),
                context.getString(R.string.acc_channel_general_led_color),
                context.getString(R.string.acc_channel_general_vibration),
                context.getString(R.string.acc_channel_general_lockscreen_visibility),
                context.getString(R.string.acc_channel_general_sound),
                context.getString(R.string.acc_channel_general_bypass_dnd),
                context.getString(R.string.acc_channel_general_badge)
        ).build();
    }

    private static NotificationChannel buildServiceChannel(Context context) {
        return buildChannel(context,
                "acc_service",
                context.getString(R.string.acc_channel_service_name),
                context.getString(R.string.acc_channel_service_desc),
                context.getString(R.string.acc_channel_service_importance),
                context.getString(R.string.acc_channel_service_led),
                context.getString(R.string.acc_channel_service_led_color),
                context.getString(R.string.acc_channel_service_vibration),
                context.getString(R.string.acc_channel_service_lockscreen_visibility),
                context.getString(R.string.acc_channel_service_sound),
                context.getString(R.string.acc_channel_service_bypass_dnd),
                context.getString(R.string.acc_channel_service_badge)
        ).build();
    }

    private static NotificationChannel buildNewsChannel(Context context) {
        return buildChannel(context,
                "acc_news",
                context.getString(R.string.acc_channel_news_name),
                context.getString(R.string.acc_channel_news_desc),
                context.getString(R.string.acc_channel_news_importance),
                context.getString(R.string.acc_channel_news_led),
                context.getString(R.string.acc_channel_news_led_color),
                context.getString(R.string.acc_channel_news_vibration),
                context.getString(R.string.acc_channel_news_lockscreen_visibility),
                context.getString(R.string.acc_channel_news_sound),
                context.getString(R.string.acc_channel_news_bypass_dnd),
                context.getString(R.string.acc_channel_news_badge)
        ).build();
    }

    private static NotificationChannel buildHighChannel(Context context) {
        return buildChannel(context,
                "acc_high",
                context.getString(R.string.acc_channel_high_name),
                context.getString(R.string.acc_channel_high_desc),
                context.getString(R.string.acc_channel_high_importance),
                context.getString(R.string.acc_channel_high_led),
                context.getString(R.string.acc_channel_high_led_color),
                context.getString(R.string.acc_channel_high_vibration),
                context.getString(R.string.acc_channel_high_lockscreen_visibility),
                context.getString(R.string.acc_channel_high_sound),
                context.getString(R.string.acc_channel_high_bypass_dnd),
                context.getString(R.string.acc_channel_high_badge)
        ).build();
    }

    private static NotificationChannel buildLowChannel(Context context) {
        return buildChannel(context,
                "acc_low",
                context.getString(R.string.acc_channel_low_name),
                context.getString(R.string.acc_channel_low_desc),
                context.getString(R.string.acc_channel_low_importance),
                context.getString(R.string.acc_channel_low_led),
                context.getString(R.string.acc_channel_low_led_color),
                context.getString(R.string.acc_channel_low_vibration),
                context.getString(R.string.acc_channel_low_lockscreen_visibility),
                context.getString(R.string.acc_channel_low_sound),
                context.getString(R.string.acc_channel_low_bypass_dnd),
                context.getString(R.string.acc_channel_low_badge)
        ).build();
    }

    private static NotificationChannel buildMinChannel(Context context) {
        return buildChannel(context,
                "acc_min",
                context.getString(R.string.acc_channel_min_name),
                context.getString(R.string.acc_channel_min_desc),
                context.getString(R.string.acc_channel_min_importance),
                context.getString(R.string.acc_channel_min_led),
                context.getString(R.string.acc_channel_min_led_color),
                context.getString(R.string.acc_channel_min_vibration),
                context.getString(R.string.acc_channel_min_lockscreen_visibility),
                context.getString(R.string.acc_channel_min_sound),
                context.getString(R.string.acc_channel_min_bypass_dnd),
                context.getString(R.string.acc_channel_min_badge)
        ).build();
    }

    /**
     * All settings arrive as strings and are parsed here, so malformed resource values fail at
     * channel creation rather than at build time. The returned builder is not yet built; each
     * caller finishes it with build().
     */
    private static NotificationChannelBuilder buildChannel(Context context, String id, String name, String desc, String importance,
                                    String led, String ledColor, String vibration, String visibility,
                                    String sound, String bypassDnd, String badge) {

        NotificationChannelBuilder channel = new NotificationChannelBuilder();

        channel.setId(id);
        channel.setName(name);
        // Importance must be a plain integer string: "3" gives 3, while a word such as "high"
        // throws NumberFormatException.
        channel.setImportance(Integer.valueOf(importance));
        channel.setDescription(desc);
        // Boolean.valueOf is true only for "true", ignoring case. Any other text, such as "yes" or
        // "1", silently gives false, and the same applies to the vibration, DND and badge flags.
        channel.setLightsEnabled(Boolean.valueOf(led));
        // Color.parseColor accepts forms such as "#FF0000", "#80FF0000" or a known colour name,
        // and throws IllegalArgumentException for anything else.
        channel.setLightColor(Color.parseColor(ledColor));
        channel.setVibrationEnabled(Boolean.valueOf(vibration));
        channel.setBypassDnd(Boolean.valueOf(bypassDnd));
        channel.setShowBadge(Boolean.valueOf(badge));

        // Stays null when the sound string is empty or "none", so the channel is given no sound.
        Uri soundUri = null;

        // "none" or empty means no sound, "default" the system sound, anything else a raw resource name
        if(!TextUtils.isEmpty(sound) && !"none".equals(sound)) {
            if("default".equals(sound)) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            } else {
                // getIdentifier returns 0 when no raw resource matches. The name must omit the
                // file extension: "chime" finds res/raw/chime.mp3, but "chime.mp3" does not.
                int resId = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
                if (resId > 0) {
                    soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
                    Log.internal("Using " + sound + " as notification channel sound");
                } else {
                    // A missing raw file falls back to the system notification sound rather than
                    // silence.
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Log.error("Could not find " + sound + " in raw folder, we will use default sound instead");
                }
            }
        }

        channel.setSound(soundUri);
        // Lockscreen visibility is also parsed as an integer, so a non-numeric value throws
        // NumberFormatException here, after the sound has already been set.
        channel.setLockscreenVisibility(Integer.valueOf(visibility));

        return channel;
    }
}
