package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * One button of a push notification: its id, title, icon (a drawable name) and optional layout.
 */
public class NotificationData {

    public String id;
    public String title;
    public String icon;
    public String template;

    public String getTitle() {
        return title;
    }

    public String getTemplate() {
        return template;
    }

    /** The drawable of the icon, 0 when the app has none of that name. */
    public int getIcon(Context context) {
        // The 0 result comes from getIdentifier itself, so callers must check for 0 before using
        // the id.
        return icon == null ? 0 : context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
    }

    /** The push's payload with this button's id under "buttonId". */
    public Bundle getPayload(com.ad4screen.sdk.service.modules.push.a.f pushData) {
        // This copies the push's payload, so adding buttonId leaves the push's own bundle
        // unchanged.
        Bundle payload = new Bundle(pushData.P());
        payload.putString("buttonId", id);
        return payload;
    }
}
