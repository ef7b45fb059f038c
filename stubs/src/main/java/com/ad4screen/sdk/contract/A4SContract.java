/*
 * Stand-in for the marketing SDK's content contract (com.ad4screen.sdk.contract.A4SContract),
 * which can't be had here. It names the URIs of the display log tables that ContentAccessor
 * serves.
 */
package com.ad4screen.sdk.contract;

import android.content.Context;
import android.net.Uri;

public final class A4SContract {

    private A4SContract() {
    }

    private static Uri base(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".ad4screen.provider");
    }

    /** Displayed messages: server_id, displayed_time, type. */
    public static final class NotificationDisplays {
        public static Uri getContentUri(Context context) {
            return Uri.withAppendedPath(base(context), "notif_displays");
        }

        /** Displays joined with the tags they are linked to. */
        public static Uri getTagsContentFilterUri(Context context) {
            return Uri.withAppendedPath(getContentUri(context), "tags");
        }
    }

    /** Links between displays and tags. */
    public static final class NotificationDisplayTags {
        public static Uri getContentUri(Context context) {
            return Uri.withAppendedPath(base(context), "notif_display_tags");
        }

        /** Links that name the tag by its server id instead of its row id. */
        public static Uri getCustomContentUri(Context context) {
            return Uri.withAppendedPath(getContentUri(context), "server_id");
        }
    }

    /** Tags with their in-app and out-app pressure. */
    public static final class NotificationTags {
        public static Uri getContentUri(Context context) {
            return Uri.withAppendedPath(base(context), "notif_tags");
        }
    }
}
