/*
 * Builds a platform Notification from push data in asynchronous steps run by a Handler.
 * requestNotification posts STEP_GET_LARGE_ICON, any large-icon download reports through
 * largeIconCallback, and STEP_PREPARE_NOTIFICATION configures the shared
 * NotificationCompat.Builder and passes the result to the stored callback. Each part comes either
 * from a custom RemoteViews layout resolved by template name or from the builder's standard fields
 * and styles. An optional client creator, held in a static field, can supply the large icon or its
 * URL, replace the builder, or replace the finished notification. Subclasses hook in through
 * initHandler, setExpandedFields, buildExpandedTemplate and fillTemplate.
 */
package unnamed;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.NotificationActionsReceiver;
import com.ad4screen.sdk.R;
import com.ad4screen.sdk.service.modules.push.NotificationClientCreator;

import java.util.List;

public class NotificationBuilder2 {

    protected Context context;

    protected NotificationCompat.Builder builder;

    protected A4S.SimpleCallback<Notification> callback;

    protected Handler messageHandler;

    protected Bitmap largeIcon;

    protected com.ad4screen.sdk.service.modules.push.a.f pushData;

    protected int smallIconRes;

    protected String shortTemplate;

    protected String expandedTemplate;

    protected RemoteViews collapsedView;

    protected RemoteViews expandedView;

    /**
     * Shared by every builder in the process. A null load result leaves it null, so the next
     * constructor tries loading again.
     */
    private static NotificationClientCreator clientCreator;

    public NotificationBuilder2(Context context, com.ad4screen.sdk.service.modules.push.a.f pushData) {
        this.context = context;
        this.pushData = pushData;
        if (clientCreator == null) {
            synchronized (NotificationBuilder2.class) {
                clientCreator = NotificationCreatorLoader.loadClientCreator(context);
                if(clientCreator != null) {
                    Log.info("NotificationBuilder|Use client notification creator class");
                }
            }
        }
        // initHandler can be overridden and runs before the fields below are assigned, so an
        // override must not rely on builder, smallIconRes or the template names yet.
        initHandler();
        builder = new NotificationCompat.Builder(context);
        smallIconRes = pushData.s();
        shortTemplate = pushData.k();
        expandedTemplate = pushData.w();
    }

    /**
     * Returns at once, and the notification arrives later through callback.onResult. The handler
     * comes from the no-argument Handler constructor, so the steps run on the thread that built
     * this object, which must have a Looper.
     */
    public void requestNotification(A4S.SimpleCallback<Notification> callback) {

        this.callback = callback;
        messageHandler.obtainMessage(NotificationStepHandler.STEP_GET_LARGE_ICON).sendToTarget();

    }

    public Intent buildClickIntent(Bundle extras) {

        return createClickIntent(context, extras);

    }

    /**
     * Request codes are offset from the content intent's. With pushData.d() = 10, the content
     * intent uses 10 and buttons 0 and 1 use 11 and 12. Without distinct codes,
     * FLAG_UPDATE_CURRENT would make them share one PendingIntent and overwrite its extras.
     */
    public PendingIntent createButtonIntent(int buttonIndex, NotificationData button) {

        Intent clickIntent = buildClickIntent(button.getPayload(pushData));

        return PendingIntent.getBroadcast(context, pushData.d() + (buttonIndex + 1), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Content and button clicks alike go as broadcasts to NotificationActionsReceiver, with the
     * app package as category and the bundle under the payload extra.
     */
    public static Intent createClickIntent(Context context, Bundle extras) {

        // Provide a click intent, you can handle it later
        Intent clickIntent = new Intent("com.ad4screen.sdk.notification.action.CLICK");
        clickIntent.setClass(context, NotificationActionsReceiver.class);
        clickIntent.addCategory(context.getPackageName());
        clickIntent.putExtra("com.ad4screen.sdk.extra.GCM_PAYLOAD", extras);

        return clickIntent;

    }

    public static PendingIntent createContentIntent(Context context, com.ad4screen.sdk.service.modules.push.a.f pushData) {

        return PendingIntent.getBroadcast(
                context,
                pushData.d(),
                createClickIntent(context, pushData.P()),
                PendingIntent.FLAG_UPDATE_CURRENT);

    }

    protected void initHandler() {

        messageHandler = new NotificationStepHandler();

    }

    /**
     * Only steps 0 and 1 are known here. A subclass extends the chain by replacing
     * largeIconCallback so that its completion posts the subclass's own steps.
     */
    public class NotificationStepHandler extends Handler {

        public static final int STEP_GET_LARGE_ICON = 0;
        public static final int STEP_PREPARE_NOTIFICATION = 1;

        public NotificationStepHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case STEP_GET_LARGE_ICON:

                    // Sources are tried in order: the client creator's bitmap, its URL, then
                    // pushData.t(). A bitmap from the client means no download is made.
                    Log.internal("NotificationBuilder|Get a large icon");

                    // Defines a large icon by using source
                    largeIcon = loadLargeIcon();

                    // If no large icon from the source, we search one from the server
                    if (largeIcon == null) {

                        String iconUrl = getLargeIconUrl();

                        // No custom icon, try to load using default icon.
                        if(iconUrl == null) {
                            iconUrl = pushData.t();
                        }

                        if (!TextUtils.isEmpty(iconUrl)) {

                            Log.internal("NotificationBuilder|Use large icon: " + iconUrl);

                            // Test the API to avoid to download a bitmap and never use it
                            if (downloadLargeIcon(iconUrl)) {

                                // A download was started and its callback will advance the chain,
                                // so breaking here keeps the direct advance below from running as
                                // well.
                                break;

                            }

                        } else {

                            Log.internal("NotificationBuilder|No large icon, use default one");

                        }

                    }

                    // If no large icon, go to next step
                    largeIconCallback.onResult(null);

                    break;

                case STEP_PREPARE_NOTIFICATION:

                    Log.internal("NotificationBuilder|Preparing a notification");

                    applyCommonSettings();

                    // applyBaseFields runs at most once. If the collapsed view is custom and the
                    // expanded one is not, it runs in the expanded branch so the native style
                    // still has standard fields.
                    boolean baseFieldsAlreadySet = false;

                    if (hasShortTemplate()) {

                        buildCollapsedTemplate();

                        builder.setCustomContentView(collapsedView);

                    } else {

                        applyBaseFields();
                        baseFieldsAlreadySet = true;

                    }

                    if (usesCustomExpandedTemplate()) {

                        buildExpandedTemplate();

                        builder.setCustomBigContentView(expandedView);

                    } else {

                        if (!baseFieldsAlreadySet) {

                            applyBaseFields();

                        }

                        setExpandedFields();

                    }


                    // Without a callback the builder is prepared but no notification is built.
                    if (callback != null) {
                        // If callback provided send notification

                        final Notification n = buildNotification();
                        callback.onResult(n);

                    }

            }

        }

        /**
         * Both outcomes lead to STEP_PREPARE_NOTIFICATION; a failed download only means there is
         * no large icon.
         */
        protected A4S.Callback<Bitmap> largeIconCallback = new A4S.Callback<Bitmap>() {

            @Override
            public void onResult(Bitmap result) {

                setLargeIcon(result);

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

                Log.warn("NotificationBuilder|Can't download provided large icon");

                messageHandler.obtainMessage(STEP_PREPARE_NOTIFICATION).sendToTarget();

            }

            protected void setLargeIcon(Bitmap result) {

                if (result != null) {

                    Log.internal("NotificationBuilder|Large Icon successfully downloaded");
                    largeIcon = result;

                }

                messageHandler.obtainMessage(STEP_PREPARE_NOTIFICATION).sendToTarget();

            }
        };

        private Bitmap loadLargeIcon() {

            if(clientCreator != null) {
                return clientCreator.getLargeIcon(context, pushData.P());
            }

            return null;
        }

        private String getLargeIconUrl() {

            if(clientCreator != null) {
                return clientCreator.getLargeIconUrl(context, pushData.P());
            }

            return null;
        }

        /**
         * Below API 11 it returns false without downloading, so the caller advances directly.
         * Otherwise the URL gets an iconsize parameter and the bitmap returns through
         * largeIconCallback.
         */
        private boolean downloadLargeIcon(String iconUrl) {
            if (Build.VERSION.SDK_INT < 11) {


                Log.debug("NotificationBuilder|LargeIcon is not supported on API < 11.. No download needed");

                return false;

            }

            QueryParameter iconSizeParam = new QueryParameter("iconsize", getLargeIconSize());

            DeviceUtils.downloadBitmap(UrlUtils.buildUrl(context,
                    iconUrl,
                    new QueryParameter[]{iconSizeParam}),
                    largeIconCallback,
                    true);

            return true;
        }

        /**
         * Requested pixel size by density bucket: xhdpi sends iconsize=48, and any bucket not
         * listed gets 24.
         */
        private String getLargeIconSize() {
            AppInfo.ScreenDensity screenDensity = AppInfo.getInstance(context).getScreenDensity();

            switch (screenDensity) {
                case hdpi:
                    return "36";
                case xhdpi:
                    return "48";
                case xxhdpi:
                    return "72";
                case xxxhdpi:
                    return "96";
                default:
                    return "24";
            }
        }

    };

    private void applyCommonSettings() {

        builder.setAutoCancel(true);
        builder.setCategory(pushData.i());
        builder.setGroup(pushData.o());
        builder.setGroupSummary(pushData.p());
        builder.setPriority(pushData.h());

        builder.setContentIntent(createContentIntent(context, pushData));

        // White light, on for 1000 ms and off for 3000 ms.
        builder.setLights(0xFFFFFFFF, 1000, 3000);

        // Vibrate only if the app holds the VIBRATE permission
        int defaultFlags = DeviceUtils.hasPermission(context, Manifest.permission.VIBRATE) ? Notification.DEFAULT_VIBRATE : 0;

        if (!TextUtils.isEmpty(pushData.l())) {
            if (pushData.l().equalsIgnoreCase("none")) {

                // silent
                Log.internal("NotificationBuilder|No sound for this notification");

            } else if (pushData.l().equalsIgnoreCase("default")) {

                // default sound
                defaultFlags |= Notification.DEFAULT_SOUND;

                Log.internal("NotificationBuilder|Use default sound for this notification");

            } else {

                int soundRes = context.getResources().getIdentifier(pushData.l(), "raw", context.getPackageName());

                if (soundRes > 0) {

                    String scheme = "android.resource://";
                    Uri soundUri = Uri.parse(scheme + context.getPackageName() + "/" + soundRes);

                    builder.setSound(soundUri, -1);

                    Log.internal("NotificationBuilder|Using " + pushData.l() + " as notification sound");

                } else {

                    defaultFlags |= Notification.DEFAULT_SOUND;

                    Log.error("NotificationBuilder|Could not find " + pushData.l() + " in raw folder, we will use default sound instead");

                }

            }

        }

        // Applied after the sound branch so the vibrate and sound flags combine.
        builder.setDefaults(defaultFlags);

        CompatUtils.Notifications.apply(context, builder, pushData.S());

    }

    private void applyBaseFields() {

        Log.internal("NotificationBuilder|Setting base notification fields");

        if (pushData.e() != null) {

            // Set content title
            builder.setContentTitle(Html.fromHtml(pushData.e()));

        }

        if (pushData.f() != null) {

            // Set content text
            builder.setContentText(Html.fromHtml(pushData.f()));

        }

        builder.setColor(pushData.j());

        final String c = pushData.q();

        // A numeric q() becomes the count badge: '5' gives setNumber(5). Text such as 'new' fails
        // parsing and is shown as content info instead.
        if (!TextUtils.isEmpty(c)) {
            try {

                // If provided set it
                final int count = Integer.parseInt(c);
                builder.setNumber(count);

            } catch (NumberFormatException e) {

                // Else we set content info (Info badge)
                builder.setContentInfo(Html.fromHtml(c));

            }
        } else {

            // We set count to 0 used to not display the number badge
            builder.setNumber(0);

        }

        builder.setSmallIcon(pushData.s());

        if (pushData.r() != null) {

            builder.setSubText(Html.fromHtml(pushData.r()));

        }

        if (pushData.f() != null) {

            builder.setTicker(Html.fromHtml(pushData.f()));

        }

        if (largeIcon != null) {

            builder.setLargeIcon(largeIcon);

        }

    }

    /**
     * The base version only adds one action per button, with request codes from
     * createButtonIntent. Subclasses add styles after calling it.
     */
    protected void setExpandedFields() {

        Log.internal("NotificationBuilder|Setting expanded notification fields");

        // Get all button content
        List<NotificationData> buttons = pushData.u();

        if (buttons != null && !buttons.isEmpty()) {

            Log.internal("NotificationBuilder|Adding " + buttons.size() + " buttons to this notification");

            for (int i = 0; i < buttons.size(); i++) {

                NotificationData button = buttons.get(i);

                PendingIntent pi = createButtonIntent(i, button);

                builder.addAction(button.getIcon(context), Html.fromHtml(button.getTitle()), pi);

            }

        } else {

            Log.internal("NotificationBuilder|No buttons for this notification");

        }

    }

    /**
     * The client creator may return its own builder, with null falling back to this one. It may
     * then replace the built notification, with null keeping it.
     */
    private Notification buildNotification() {

        Notification n = null;

        if(clientCreator != null) {

            NotificationCompat.Builder clientBuilder =
                    clientCreator.getNotificationBuilder(context, builder, pushData.P());

            if (clientBuilder != null) {
                n = clientBuilder.build();
            }
        }

        if (n == null) {

            n = builder.build();

        }

        if(clientCreator != null) {

            Notification nativeNotification = clientCreator.getNotification(context,
                    n,
                    pushData.P());

            if (nativeNotification != null) {
                n = nativeNotification;
            }
        }

        return n;
    }

    /**
     * A name that resolves to no layout counts as absent, so the standard fields are used instead.
     */
    private boolean hasShortTemplate() {

        boolean hasTemplate = !TextUtils.isEmpty(shortTemplate);

        if (hasTemplate && getLayoutId(shortTemplate) == 0) {

            Log.warn("NotificationBuilder|Wrong short template provided : " + shortTemplate + ", will be used default");

            hasTemplate = false;

        }

        return hasTemplate;

    }

    /**
     * The three built-in style names are handled by the native styles in the subclass. Any other
     * non-empty name is treated as a custom layout only if a matching layout exists.
     */
    private boolean usesCustomExpandedTemplate() {
        if (TextUtils.isEmpty(expandedTemplate)) return false;
        switch(expandedTemplate) {
            case "BigTextStyle":
            case "BigPictureStyle":
            case "InboxStyle":
                return false;
            default:
                // For example, 'promo' counts as custom only if a layout of that name, or its ADM
                // variant, exists.
                return getLayoutId(expandedTemplate) != 0;
        }
    }

    protected void buildCollapsedTemplate() {

        int resource = getLayoutId(shortTemplate);

        collapsedView = new RemoteViews(context.getPackageName(), resource);

        Log.internal("NotificationBuilder|Using collapsed custom template: " + shortTemplate);

        // Set content text
        if (pushData.f() != null) {

            collapsedView.setTextViewText(R.id.text, Html.fromHtml(pushData.f()));

        }

        fillTemplate(collapsedView);

    }

    protected void buildExpandedTemplate() {

        int resource = getLayoutId(expandedTemplate);

        expandedView = new RemoteViews(context.getPackageName(), resource);

        Log.internal("NotificationBuilder|Using expanded custom template: " + expandedTemplate);

        // Set content text
        if (pushData.x() != null) {

            expandedView.setTextViewText(R.id.text, Html.fromHtml(pushData.x()));

        }

        fillTemplate(expandedView);

    }

    /**
     * The small icon is set here because, when both views are custom, applyBaseFields never runs,
     * yet the builder still needs a small icon.
     */
    protected void fillTemplate(RemoteViews view) {

        // Small icon
        builder.setSmallIcon(smallIconRes);

        // Title (optional)
        if (pushData.e() != null) {

            view.setTextViewText(R.id.title, Html.fromHtml(pushData.e()));

        }

    }

    /**
     * Returns 0 for an empty name or when no layout matches, and callers treat 0 as no template.
     * For ADM registrations the suffixed variant is tried first, then the plain name.
     */
    protected int getLayoutId(String templateName) {

        if (TextUtils.isEmpty(templateName)) return 0;

        String name = context.getPackageName();

        int resource = 0;

        // Check if we have an amazon template (postfixed by _amazon)
        if (PushUtils.getRegistrationType(context) == PushRegistrationTask.RegistrationType.ADM) {

            resource = context.getResources().getIdentifier(templateName + "_amazon", "layout", name);

        }

        // Try to find the default template (not amazon specific)
        if (resource == 0) {

            resource = context.getResources().getIdentifier(templateName, "layout", name);

        }

        return resource;

    }

    /**
     * Compares the exact runtime class, not subclasses. For a LollipopNotificationBuilder,
     * "JellyBeanNotificationBuilder" gives false.
     */
    public static final boolean isInstanceNamed(NotificationBuilder2 instance, String simpleName) {

        return instance.getClass().getSimpleName().equals(simpleName);

    }
}
