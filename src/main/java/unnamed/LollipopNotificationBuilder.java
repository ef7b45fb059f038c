/*
 * Restyles the custom-template icons and action buttons on top of JellyBeanNotificationBuilder.
 * Both overrides call super first and then act only when the runtime class is exactly this one.
 * Tints are applied through reflection helpers that report failure as false.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.RemoteViews;

import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(21)
public class LollipopNotificationBuilder extends JellyBeanNotificationBuilder {

    public LollipopNotificationBuilder(Context context, com.ad4screen.sdk.service.modules.push.a.f pushData) {
        super(context, pushData);

    }

    /**
     * super runs the JellyBean time and info setup but skips its icon block because the class name
     * differs, so icons are placed only here.
     */
    @Override
    protected void fillTemplate(RemoteViews view) {

        super.fillTemplate(view);

        if (isInstanceNamed(this, LollipopNotificationBuilder.class.getSimpleName())) {

            // With a large icon, that icon's padding and background are cleared, and the small
            // icon goes to right_icon over a background tinted with pushData.j(), the value
            // applyBaseFields passes to setColor. Without one, the small icon sits in the main
            // slot over that tinted background, inset on every side by the circle padding
            // dimension.
            if (largeIcon != null) {

                view.setImageViewBitmap(R.id.icon, largeIcon);
                view.setViewPadding(R.id.icon, 0, 0, 0, 0);
                view.setInt(R.id.icon, "setBackgroundResource", 0);

                view.setViewVisibility(R.id.right_icon, View.VISIBLE);
                view.setImageViewResource(R.id.right_icon, smallIconRes);
                setCompatDrawableParameters(view,
                        R.id.right_icon,
                        false,
                        -1,
                        -1,
                        PorterDuff.Mode.SRC_ATOP,
                        -1);

                view.setInt(R.id.right_icon, "setBackgroundResource", R.drawable.com_ad4screen_sdk_notification_icon_legacy_bg);

                setCompatDrawableParameters(view,
                        R.id.right_icon,
                        true,
                        -1,
                        pushData.j(),
                        PorterDuff.Mode.SRC_ATOP,
                        -1);

            } else {

                Log.internal("NotificationBuilderL|Large icon is not set, use default one");

                view.setImageViewResource(R.id.icon, smallIconRes);

                view.setInt(R.id.icon, "setBackgroundResource", R.drawable.com_ad4screen_sdk_notification_icon_legacy_bg);

                setCompatDrawableParameters(view,
                        R.id.icon,
                        true,
                        -1,
                        pushData.j(),
                        PorterDuff.Mode.SRC_ATOP,
                        -1);

                int padding = context.getResources().getDimensionPixelSize(R.dimen.com_ad4screen_sdk_notification_large_icon_circle_padding);

                view.setViewPadding(R.id.icon, padding, padding, padding, padding);

            }

        }

    }

    /**
     * Tints action0's start drawable (index 0, the slot addButton fills) with the secondary text
     * colour resource.
     */
    @Override
    protected void addButton(RemoteViews buttonView, PendingIntent buttonIntent, NotificationData button) {

        super.addButton(buttonView, buttonIntent, button);

        if (isInstanceNamed(this, LollipopNotificationBuilder.class.getSimpleName())) {

            int tintColor = context.getResources().getColor(R.color.com_ad4screen_sdk_secondary_text_material_light);

            this.setCompoundDrawableColorFilter(buttonView,
                    R.id.action0,
                    0,
                    tintColor,
                    PorterDuff.Mode.MULTIPLY);

        }

    }

    /**
     * Same reflection pattern as setCompatDrawableParameters: returns true only when the call
     * succeeds. Otherwise the failure is logged and no tint is applied.
     */
    protected boolean setCompoundDrawableColorFilter(RemoteViews view, int viewId, int index, int tintColor, PorterDuff.Mode colorMode) {

        try {

            Class remoteViewsClass = Class.forName("android.widget.RemoteViews");

            Method setTextViewCompoundDrawableColorFilter = remoteViewsClass.getMethod("setTextViewCompoundDrawablesRelativeColorFilter",
                    int.class,
                    int.class,
                    int.class,
                    PorterDuff.Mode.class);

            setTextViewCompoundDrawableColorFilter.invoke(view,
                    viewId,
                    index,
                    tintColor,
                    colorMode);

            return true;

        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {

            Log.internal("Impossible to define custom push template icon", e);

        }

        return false;

    }
}
