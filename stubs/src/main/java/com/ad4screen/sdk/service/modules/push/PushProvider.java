/*
 * Stand-in for the marketing SDK's push provider base
 * (com.ad4screen.sdk.service.modules.push.PushProvider), which can't be had here. It keeps the
 * obfuscated members the app's FcmPushProvider uses: b the service handle, c the push storage
 * (shared preferences), e the transport plugin (none here), f the sender id and g whether
 * registration is required (application meta-data "com.ad4screen.sdk.senderid" and
 * "com.ad4screen.sdk.push_registration").
 */
package com.ad4screen.sdk.service.modules.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.Log;

public abstract class PushProvider {

    protected final A4SService.a b;
    protected final Storage c;
    protected Plugin e;
    protected String f = "";
    protected boolean g;
    private final String name;

    public PushProvider(A4SService.a service, String name) {
        this.b = service;
        this.name = name;
        this.c = new Storage(service.b());
        try {
            ApplicationInfo info = service.b().getPackageManager().getApplicationInfo(service.b().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                f = info.metaData.getString("com.ad4screen.sdk.senderid", "");
                g = info.metaData.getBoolean("com.ad4screen.sdk.push_registration", false);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.internal(name + "|no application info", ex);
        }
    }

    /** Starts the push session. */
    public abstract void b();

    /** A token was received. */
    protected abstract void a(String token);

    /** Registers with the transport. */
    protected abstract void a(Context context);

    /** Saves a token. */
    protected abstract void d(String token);

    /** Unregisters from the transport. */
    protected abstract void b(Context context);

    /** Refreshes the token. */
    public abstract void c();

    public abstract String getPushToken();

    protected abstract void b(String message);

    protected abstract void c(String message);

    /** Forgets the stored registration. */
    protected void a() {
        c.b(null);
        c.a(0);
    }

    /** Push is on unless the user turned it off. */
    public boolean isEnabled() {
        return c.preferences.getBoolean("enabled", true);
    }

    /** Takes the token from the transport's "registration_id". */
    public void updateRegistration(Bundle data) {
        String token = data.getString("registration_id");
        Log.debug(name + "|registration updated");
        if (token != null) {
            a(token);
        }
    }

    /** The transport plugin's binder. */
    public interface Plugin {
        String a(String senderId) throws RemoteException;

        void b(String senderId) throws RemoteException;
    }

    /** Push registration state in the SDK's shared preferences. */
    public static class Storage {
        final SharedPreferences preferences;

        Storage(Context context) {
            preferences = context.getSharedPreferences(A4S.PREFERENCES, Context.MODE_PRIVATE);
        }

        /** Sender id of the previous session. */
        public String g() {
            return preferences.getString("senderId", null);
        }

        public void c(String senderId) {
            preferences.edit().putString("senderId", senderId).apply();
        }

        /** App version the token was registered for. */
        public int i() {
            return preferences.getInt("appVersion", 0);
        }

        public void a(int version) {
            preferences.edit().putInt("appVersion", version).apply();
        }

        public void b(String token) {
            preferences.edit().putString(A4S.PUSH_TOKEN_KEY, token).apply();
        }

        public String e() {
            return preferences.getString(A4S.PUSH_TOKEN_KEY, null);
        }
    }
}
