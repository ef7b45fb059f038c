/*
 * Customises notification templates for Android N on top of LollipopNotificationBuilder. Each
 * override calls super first and then changes what the parent produced. After the expanded
 * template is built, a decorated custom-view style may be set. After a button is added, action0
 * may be tinted with pushData.j(). After the template is filled, the icon, texts and large icon
 * are set.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.R;

@TargetApi(android.os.Build.VERSION_CODES.N)
public class ExpandedNotificationBuilder extends LollipopNotificationBuilder
{
    /**
     * Constructor.
     * @param context Context
     * @param data push data
     */
    public ExpandedNotificationBuilder(Context context, com.ad4screen.sdk.service.modules.push.a.f data)
    {
        super(context, data);
    }

    @Override
    protected void buildExpandedTemplate()
    {
        super.buildExpandedTemplate();
        if (pushData.a())
        {
            Log.internal("NotificationBuilderN|apply decoration for expanded template: " + expandedTemplate);
            // This style is set after super.buildExpandedTemplate() returns, so it is the last
            // style given to the builder.
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
    }

    @Override
    protected void addButton(RemoteViews layout, PendingIntent intent, NotificationData data)
    {
        super.addButton(layout, intent, data);
        if(isInstanceNamed(this, ExpandedNotificationBuilder.class.getSimpleName())) {

            /*Build the button for action view*/
            layout.setTextColor(R.id.action0, pushData.j());
            // The button text and its compound drawable use the same colour, pushData.j().
            setCompoundDrawableColorFilter(layout, R.id.action0, 0, pushData.j(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected void fillTemplate(RemoteViews layout)
    {
        super.fillTemplate(layout);

        // Set up the default icon
        layout.setImageViewResource(R.id.icon, pushData.s());
        setCompatDrawableParameters(layout, R.id.icon, true, -1, -1, PorterDuff.Mode.SRC_ATOP, -1);
        // The icon goes through two calls: first with true and no colour, then with false and
        // pushData.j() as the colour.
        setCompatDrawableParameters(layout, R.id.icon, false, -1, pushData.j(), PorterDuff.Mode.SRC_ATOP, -1);
        // Populate texts
        if (!TextUtils.isEmpty(pushData.T()))
        {
            layout.setTextViewText(R.id.app_name_text, pushData.T());
        }
        else
        {
            // TextUtils.isEmpty is true for null and for "", so either one falls back to the
            // application title.
            String applicationTitle = AppInfo.getInstance(context).getApplicationTitle();
            layout.setTextViewText(R.id.app_name_text, applicationTitle);
        }
        if (!TextUtils.isEmpty(pushData.U()))
        {
            // header_text becomes visible only here; when U() is empty, the layout's own
            // visibility is kept.
            layout.setViewVisibility(R.id.header_text, View.VISIBLE);
            layout.setTextViewText(R.id.header_text, Html.fromHtml(pushData.U()));
        }
        if (!TextUtils.isEmpty(pushData.q()))
        {
            layout.setTextViewText(R.id.text_line_1, Html.fromHtml(pushData.q()));
        }

        if(largeIcon!=null) {
            // When largeIcon is null, right_icon keeps whatever the layout defines.
            layout.setImageViewBitmap(R.id.right_icon, largeIcon);
        } else {
            Log.internal("NotificationBuilderN|Large icon is not set");
        }
    }
}
