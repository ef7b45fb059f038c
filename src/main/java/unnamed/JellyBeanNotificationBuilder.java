/*
 * Extends the base notification builder with expanded content: native big-text, big-picture and
 * inbox styles, and, for custom expanded layouts, up to two downloaded pictures plus a row of
 * action buttons. Its handler replaces the base large-icon callback. After the large icon, it
 * downloads pushData.y() and then pushData.O(), one at a time, before the base prepare step runs.
 * The bitmaps are kept in bigPicture and bigPictureRight, and setExpandedFields and
 * buildExpandedTemplate read them later. Icon placement in fillTemplate runs only when the runtime
 * class is exactly this one, so subclasses place icons themselves.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

@TargetApi(16)
public class JellyBeanNotificationBuilder extends NotificationBuilder2 {

    /**
     * Set by the picture callback from pushData.y(). When it is null, the BigPictureStyle name
     * falls back to big text, and the custom layout's big_picture view keeps its layout defaults.
     */
    protected Bitmap bigPicture;
    /**
     * Set from pushData.O(). It appears in the custom layout only together with bigPicture.
     */
    protected Bitmap bigPictureRight;

    /**
     * Called from the base constructor, before this class's constructor body runs. Installing
     * BigPictureStepHandler here is what puts the picture download steps between the large icon
     * and STEP_PREPARE_NOTIFICATION.
     */
    @Override
    protected void initHandler() {

        // NotificationBuilder super class already configured some handler steps
        messageHandler = new BigPictureStepHandler();

    }

    public JellyBeanNotificationBuilder(Context context, com.ad4screen.sdk.service.modules.push.a.f pushData) {
        super(context, pushData);

    }

    /**
     * Runs only on the native expanded path. The base call adds the action buttons first, and a
     * style is then chosen only when pushData.v() is true. For example, 'BigPictureStyle' with an
     * empty URL or a failed download gives big text, and an unrecognised name logs a warning and
     * also gives big text.
     */
    @Override
    protected void setExpandedFields() {

        super.setExpandedFields();

        if (pushData.v()) {

            switch (expandedTemplate) {

                case "BigTextStyle":
                    applyBigTextStyle();

                    break;

                case "BigPictureStyle":
                    if (bigPicture != null) {

                        applyBigPictureStyle();

                    } else {

                        applyBigTextStyle();

                    }

                    break;

                case "InboxStyle":

                    applyInboxStyle();

                    break;

                default:

                    Log.warn("NotificationBuilderJB|unkown expanded default template: " + expandedTemplate);

                    applyBigTextStyle();

                    break;

            }

        }

    }

    /**
     * Step codes 100 and 101 sit apart from the base steps 0 and 1. The base switch sees every
     * message first and ignores these.
     */
    public class BigPictureStepHandler extends NotificationBuilder2.NotificationStepHandler {

        protected static final int STEP_GET_BIG_PICTURES = 100;
        protected static final int STEP_GET_BIG_PICTURE = 101;

        /**
         * Tells the shared bigPictureCallback which download has just finished. This works because
         * each download starts only after the previous one has reported back.
         */
        private boolean rightPictureRequested;

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case STEP_GET_BIG_PICTURES:

                    // An empty pushData.y() skips both picture downloads and goes straight to
                    // preparation, so the right picture is never fetched without the left one.
                    if (!TextUtils.isEmpty(pushData.y())) {

                        Log.internal("NotificationBuilderJB|Get a big picture: " + pushData.y());

                        rightPictureRequested = false;
                        DeviceUtils.downloadBitmap(
                                pushData.y(),
                                bigPictureCallback,
                                true);

                    } else {

                        Log.internal("NotificationBuilderJB|No big picture");

                        messageHandler.obtainMessage(NotificationStepHandler.STEP_PREPARE_NOTIFICATION).sendToTarget();

                    }

                    break;

                case STEP_GET_BIG_PICTURE:

                    if (!TextUtils.isEmpty(pushData.O())) {

                        Log.internal("NotificationBuilderJB|Get a big picture right: " + pushData.O());

                        rightPictureRequested = true;
                        DeviceUtils.downloadBitmap(
                                pushData.O(),
                                bigPictureCallback,
                                true);

                    } else {

                        Log.internal("NotificationBuilderJB|No big picture right");

                        messageHandler.obtainMessage(NotificationStepHandler.STEP_PREPARE_NOTIFICATION).sendToTarget();

                    }

                    break;

            }

        }

        /**
         * super() first runs the base initializer for largeIconCallback, and the assignment below
         * then replaces it. As a result, the base large-icon step continues to
         * STEP_GET_BIG_PICTURES instead of going straight to preparation.
         */
        public BigPictureStepHandler() {

            super();

            // Add a step for big pictures
            largeIconCallback = new A4S.Callback<Bitmap>() {

                @Override
                public void onResult(Bitmap result) {

                    setLargeIcon(result);

                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                    Log.warn("NotificationBuilderJB|Can't download provided large icon");

                    messageHandler.obtainMessage(STEP_GET_BIG_PICTURES).sendToTarget();

                }

                // The base step passes null when the icon came from the client creator or there is
                // no URL. A null keeps the current largeIcon and only advances the chain.
                protected void setLargeIcon(Bitmap result) {

                    if (result != null) {

                        Log.internal("NotificationBuilderJB|Large Icon successfully downloaded");
                        largeIcon = result;

                    }

                    messageHandler.obtainMessage(STEP_GET_BIG_PICTURES).sendToTarget();

                }
            };

            bigPictureCallback = new A4S.Callback<Bitmap>() {

                @Override
                public void onResult(Bitmap result) {

                    setBigPicture(result);

                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                    // A failed left picture still tries the right one, and a failed right picture
                    // goes to preparation. The notification is built either way.
                    if (rightPictureRequested) {

                        Log.warn("NotificationBuilderJB|Can't download provided big picture right");

                        messageHandler.obtainMessage(STEP_PREPARE_NOTIFICATION).sendToTarget();

                    } else {

                        Log.warn("NotificationBuilderJB|Can't download provided big picture");

                        messageHandler.obtainMessage(STEP_GET_BIG_PICTURE).sendToTarget();

                    }

                }

                // Stores the result as given and advances the same way as onError, so success and
                // failure meet at the same next step.
                protected void setBigPicture(Bitmap result) {

                    if (rightPictureRequested) {

                        Log.internal("NotificationBuilderJB|Big Picture Right successfully downloaded");
                        bigPictureRight = result;

                        messageHandler.obtainMessage(STEP_PREPARE_NOTIFICATION).sendToTarget();

                    } else {

                        Log.debug("NotificationBuilderJB|Big Picture successfully downloaded");
                        bigPicture = result;

                        messageHandler.obtainMessage(STEP_GET_BIG_PICTURE).sendToTarget();

                    }

                }
            };

        }

        protected A4S.Callback<Bitmap> bigPictureCallback;

    }

    /**
     * Big text comes from pushData.x() and the summary from pushData.I(), each parsed as HTML and
     * skipped when absent. The style is set even if both are skipped.
     */
    protected void applyBigTextStyle() {

        Log.internal("NotificationBuilderJB|Applying BigTextStyle");

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        // Use big text if provided
        if (pushData.x() != null) {

            bigTextStyle.bigText(Html.fromHtml(pushData.x()));

        }

        if (!TextUtils.isEmpty(pushData.I())) {

            bigTextStyle.setSummaryText(Html.fromHtml(pushData.I()));

        }

        builder.setStyle(bigTextStyle);

    }

    /**
     * Only called after setExpandedFields has checked that bigPicture is non-null. The summary
     * prefers pushData.x() over pushData.f(), and with both null no summary is set.
     */
    protected void applyBigPictureStyle() {

        Log.internal("NotificationBuilderJB|Applying BigPictureStyle");

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

        // Set the big picture
        bigPictureStyle.bigPicture(bigPicture);

        // Prefer the expanded text as summary
        if (pushData.x() != null) {

            bigPictureStyle.setSummaryText(Html.fromHtml(pushData.x()));

        } else if (pushData.f() != null) {

            // Fall back to the content text
            bigPictureStyle.setSummaryText(Html.fromHtml(pushData.f()));

        }

        builder.setStyle(bigPictureStyle);

    }

    protected void applyInboxStyle() {

        Log.internal("NotificationBuilderJB|Applying InboxStyle");

        // Inbox style bigview
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Summary is set only when I() is not null. At most five lines, from J() through N(), are
        // added in that order, and null lines are skipped.
        if (pushData.I() != null) {

            inboxStyle.setSummaryText(Html.fromHtml(pushData.I()));

        }

        if (pushData.J() != null) {

            inboxStyle.addLine(Html.fromHtml(pushData.J()));

        }

        if (pushData.K() != null) {

            inboxStyle.addLine(Html.fromHtml(pushData.K()));

        }

        if (pushData.L() != null) {

            inboxStyle.addLine(Html.fromHtml(pushData.L()));

        }

        if (pushData.M() != null) {

            inboxStyle.addLine(Html.fromHtml(pushData.M()));

        }

        if (pushData.N() != null) {

            inboxStyle.addLine(Html.fromHtml(pushData.N()));

        }

        builder.setStyle(inboxStyle);

    }

    /**
     * Calls RemoteViews.setDrawableParameters by reflection, looked up at run time. Returns true
     * only if the call went through. A missing class or method, an access failure or an exception
     * inside the call is logged, nothing is applied, and false is returned.
     */
    @TargetApi(19)
    protected boolean setCompatDrawableParameters(RemoteViews view, int viewId, boolean targetBackground, int alpha, int colorFilter, PorterDuff.Mode colorMode, int level) {

        try {

            Class remoteViewsClass = Class.forName("android.widget.RemoteViews");

            Method setDrawableParameters = remoteViewsClass.getMethod("setDrawableParameters",
                    int.class,
                    boolean.class,
                    int.class,
                    int.class,
                    PorterDuff.Mode.class,
                    int.class);

            setDrawableParameters.invoke(view,
                    viewId,
                    targetBackground,
                    alpha,
                    colorFilter,
                    colorMode,
                    level);

            return true;

        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {

            Log.internal("Impossible to define custom push template icon", e);

        }

        return false;

    }

    /**
     * Runs only for custom expanded layouts. The base call has already created expandedView, set
     * x() as its text and run fillTemplate, so pictures and buttons are added on top.
     */
    @Override
    protected void buildExpandedTemplate() {

        super.buildExpandedTemplate();

        Log.internal("NotificationBuilderJB|fillExpandedCustomTemplate");

        // Expanded: big picture
        if (bigPicture != null) {

            Log.internal("NotificationBuilderJB|set big picture");

            expandedView.setImageViewBitmap(R.id.big_picture, bigPicture);
            expandedView.setViewVisibility(R.id.big_picture, View.VISIBLE);

            // Nested in the left-picture branch, so a right picture without a left one is not
            // shown.
            if (bigPictureRight != null) {

                Log.internal("NotificationBuilderJB|set big picture right");

                expandedView.setImageViewBitmap(R.id.big_picture_2, bigPictureRight);
                expandedView.setViewVisibility(R.id.big_picture_2, View.VISIBLE);

            }

        }

        Log.internal("NotificationBuilderJB|Apply custom notification actions");

        List<NotificationData> buttons = pushData.u();

        if (buttons != null && !buttons.isEmpty()) {

            Log.internal("NotificationBuilderJB|Adding " + buttons.size() + " buttons to custom template");

            expandedView.setViewVisibility(R.id.actions, View.VISIBLE);

            // Empties the actions container so that it holds only the buttons added below.
            expandedView.removeAllViews(R.id.actions);

            for (int i = 0; i < buttons.size(); i++) {

                NotificationData button = buttons.get(i);

                PendingIntent buttonIntent = createButtonIntent(i, button);

                // Default
                int layout = R.layout.com_ad4screen_sdk_template_notification_button;

                int customButtonLayout = getLayoutId(button.getTemplate());

                // getLayoutId returns 0 when the button has no template or the name does not
                // resolve, which keeps the default button layout.
                if (customButtonLayout > 0) {

                    layout = customButtonLayout;

                }

                RemoteViews buttonView = new RemoteViews(context.getPackageName(), layout);

                addButton(buttonView, buttonIntent, button);

                expandedView.addView(R.id.actions, buttonView);

            }

        } else {

            Log.internal("NotificationBuilderJB|No buttons for this custom template");

        }

    }

    /**
     * The icon goes into the start drawable slot of action0, which LollipopNotificationBuilder
     * tints afterwards. The title is parsed as HTML once for the text and again for the content
     * description.
     */
    protected void addButton(RemoteViews buttonView, PendingIntent buttonIntent, NotificationData button) {

        buttonView.setTextViewCompoundDrawablesRelative(R.id.action0, button.getIcon(context), 0, 0, 0);

        buttonView.setTextViewText(R.id.action0, Html.fromHtml(button.getTitle()));

        buttonView.setOnClickPendingIntent(R.id.action0, buttonIntent);

        buttonView.setContentDescription(R.id.action0, Html.fromHtml(button.getTitle()));

    }

    /**
     * After the base call sets the small icon and title, this shows the time view set to the app
     * clock's current time and shows pushData.q() in info when non-empty.
     */
    @Override
    protected void fillTemplate(RemoteViews view) {

        super.fillTemplate(view);

        view.setViewVisibility(R.id.time, View.VISIBLE);
        view.setLong(R.id.time, "setTime", AppEnvironment.getClock().getCurrentMillis());

        if (!TextUtils.isEmpty(pushData.q())) {

            view.setTextViewText(R.id.info, Html.fromHtml(pushData.q()));
            view.setViewVisibility(R.id.info, View.VISIBLE);

        }

        // Matches the exact class only. For a LollipopNotificationBuilder the name differs, so
        // this block is skipped and the subclass places icons after calling super.
        if (isInstanceNamed(this, JellyBeanNotificationBuilder.class.getSimpleName())) {

            // A large icon takes the main slot and the small icon moves to right_icon. Without
            // one, the small icon fills the main slot and right_icon keeps its layout defaults.
            if (largeIcon != null) {

                view.setImageViewBitmap(R.id.icon, largeIcon);
                view.setViewVisibility(R.id.right_icon, View.VISIBLE);
                view.setImageViewResource(R.id.right_icon, smallIconRes);

            } else {

                Log.internal("NotificationBuilderJB|Large icon is not set, use default one");

                view.setImageViewResource(R.id.icon, smallIconRes);

            }

        }

    }
}
