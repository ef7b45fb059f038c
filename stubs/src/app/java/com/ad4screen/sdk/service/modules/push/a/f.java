/*
 * Stand-in for the marketing SDK's push data (com.ad4screen.sdk.service.modules.push.a.f), which can't
 * be had here (compiled with the app: its buttons are the app's NotificationData).
 */
package com.ad4screen.sdk.service.modules.push.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.NotificationData;

/**
 * The content of one received push, read from its payload bundle, under the short accessor names
 * the notification builders use. Every value is optional.
 */
public class f {

    private final Bundle payload;
    private final int smallIcon;
    private final List<NotificationData> buttons = new ArrayList<>();

    public f(Context context, Bundle payload) {
        this.payload = payload;
        int icon = 0;
        if (payload.getString("icon") != null) {
            icon = context.getResources().getIdentifier(payload.getString("icon"), "drawable", context.getPackageName());
        }
        if (icon == 0) {
            icon = context.getApplicationInfo().icon;
        }
        this.smallIcon = icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
        String buttonsJson = payload.getString("buttons");
        if (buttonsJson != null) {
            try {
                JSONArray array = new JSONArray(buttonsJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    NotificationData button = new NotificationData();
                    button.id = json.optString("id", null);
                    button.title = json.optString("title", "");
                    button.icon = json.optString("icon", null);
                    button.template = json.optString("template", null);
                    buttons.add(button);
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException("Invalid push buttons: " + buttonsJson, e);
            }
        }
    }

    /** Whether a custom expanded layout gets the decorated style ("decorated"). */
    public boolean a() {
        return Boolean.parseBoolean(payload.getString("decorated"));
    }

    /** Notification id, from the push id ("id"). */
    public int d() {
        String id = payload.getString("id");
        return id != null ? id.hashCode() : 0;
    }

    /** Title ("title"). */
    public String e() {
        return payload.getString("title");
    }

    /** Text ("text"). */
    public String f() {
        return payload.getString("text");
    }

    /** Priority, a NotificationCompat.PRIORITY_* value ("priority"). */
    public int h() {
        String priority = payload.getString("priority");
        return priority != null ? Integer.parseInt(priority) : 0;
    }

    /** Category ("category"). */
    public String i() {
        return payload.getString("category");
    }

    /** Accent colour, "#RRGGBB" ("color"), 0 for none. */
    public int j() {
        String color = payload.getString("color");
        return color != null ? Color.parseColor(color) : 0;
    }

    /** Name of the collapsed layout ("template"). */
    public String k() {
        return payload.getString("template");
    }

    /** Sound: "none", "default" or a raw resource name ("sound"). */
    public String l() {
        return payload.getString("sound");
    }

    /** Group key ("group"). */
    public String o() {
        return payload.getString("group");
    }

    /** Whether this is the group summary ("groupSummary"). */
    public boolean p() {
        return Boolean.parseBoolean(payload.getString("groupSummary"));
    }

    /** Badge count, or info text when not a number ("count"). */
    public String q() {
        return payload.getString("count");
    }

    /** Sub text ("subText"). */
    public String r() {
        return payload.getString("subText");
    }

    /** Small icon: the drawable named by "icon", else the app's icon. */
    public int s() {
        return smallIcon;
    }

    /** URL of the large icon ("largeIcon"). */
    public String t() {
        return payload.getString("largeIcon");
    }

    /** Action buttons ("buttons", a JSON array of {id, title, icon, template}). */
    public List<NotificationData> u() {
        return buttons;
    }

    /** Whether the expanded style applies ("expandable", default true). */
    public boolean v() {
        return !"false".equalsIgnoreCase(payload.getString("expandable"));
    }

    /** Expanded style or layout name ("expandedTemplate", default "BigTextStyle"). */
    public String w() {
        String template = payload.getString("expandedTemplate");
        return TextUtils.isEmpty(template) ? "BigTextStyle" : template;
    }

    /** Expanded text ("bigText"). */
    public String x() {
        return payload.getString("bigText");
    }

    /** URL of the big picture ("bigPicture"). */
    public String y() {
        return payload.getString("bigPicture");
    }

    /** Summary of the expanded styles ("summary"). */
    public String I() {
        return payload.getString("summary");
    }

    /** Inbox line 1 ("line1"). */
    public String J() {
        return payload.getString("line1");
    }

    /** Inbox line 2 ("line2"). */
    public String K() {
        return payload.getString("line2");
    }

    /** Inbox line 3 ("line3"). */
    public String L() {
        return payload.getString("line3");
    }

    /** Inbox line 4 ("line4"). */
    public String M() {
        return payload.getString("line4");
    }

    /** Inbox line 5 ("line5"). */
    public String N() {
        return payload.getString("line5");
    }

    /** URL of the right-hand big picture ("bigPictureRight"). */
    public String O() {
        return payload.getString("bigPictureRight");
    }

    /** The whole payload. */
    public Bundle P() {
        return payload;
    }

    /** Notification channel id ("channel", default "acc_general"). */
    public String S() {
        String channel = payload.getString("channel");
        return channel != null ? channel : "acc_general";
    }

    /** App name shown in the expanded header ("appName"). */
    public String T() {
        return payload.getString("appName");
    }

    /** Header text ("header"). */
    public String U() {
        return payload.getString("header");
    }
}
