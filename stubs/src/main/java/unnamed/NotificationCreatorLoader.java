/*
 * Stand-in for the marketing SDK's loader of the app's notification hook, which can't be had here.
 * The hook class is named by the application meta-data "com.ad4screen.notification_creator".
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.service.modules.push.NotificationClientCreator;

public final class NotificationCreatorLoader {

    private NotificationCreatorLoader() {
    }

    /** Returns null when no hook is declared or it can't be created. */
    public static NotificationClientCreator loadClientCreator(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String className = info.metaData != null ? info.metaData.getString("com.ad4screen.notification_creator") : null;
            if (className == null) {
                return null;
            }
            return (NotificationClientCreator) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.internal("NotificationCreatorLoader|Could not load the notification creator", e);
            return null;
        }
    }
}
