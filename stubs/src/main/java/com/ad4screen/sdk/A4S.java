/*
 * Stand-in for the marketing SDK's entry point (com.ad4screen.sdk.A4S), which can't be had here.
 * Instead of sending to the marketing backend, each call is written to android.util.Log under the
 * tag "A4S" (the log is its transport); the push token lives in the SDK's shared preferences. The
 * screen and the states it is handed go on to its in-app module (InAppModule).
 */
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ad4screen.sdk.analytics.Cart;
import com.ad4screen.sdk.analytics.Lead;
import com.ad4screen.sdk.analytics.Purchase;

import java.util.Arrays;

public class A4S {

    /** Shared preferences of the SDK; the push token is stored under PUSH_TOKEN_KEY. */
    public static final String PREFERENCES = "com.ad4screen.sdk.push";
    public static final String PUSH_TOKEN_KEY = "token";

    private static A4S instance;

    private final Context context;
    private final InAppModule inApp;

    private A4S(Context context) {
        this.context = context;
        try {
            inApp = (InAppModule) Class.forName(InAppModule.IMPLEMENTATION).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized A4S get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new A4S(context.getApplicationContext());
        }
        return instance;
    }

    /** The screen is named by its @Tag annotation, else by its class name. */
    public void startActivity(Activity activity) {
        Tag tag = activity.getClass().getAnnotation(Tag.class);
        String name = tag != null ? tag.name() : activity.getClass().getSimpleName();
        Log.info("startActivity " + name);
        inApp.setView(name);
    }

    public void stopActivity(Activity activity) {
        Log.info("stopActivity " + activity.getClass().getSimpleName());
    }

    public void putState(String name, String value) {
        Log.info("putState " + name + "=" + value);
        inApp.putState(name, value);
    }

    public void setView(String name) {
        Log.info("setView " + name);
        inApp.setView(name);
    }

    public void updateDeviceInfo(Bundle bundle) {
        Log.info("updateDeviceInfo " + bundle);
    }

    public void trackEvent(long eventId, String... values) {
        Log.info("trackEvent " + eventId + " " + Arrays.toString(values));
    }

    public void trackLead(Lead lead) {
        Log.info("trackLead " + lead);
    }

    public void trackAddToCart(Cart cart) {
        Log.info("trackAddToCart " + cart);
    }

    public void trackPurchase(Purchase purchase) {
        Log.info("trackPurchase " + purchase);
    }

    /** Drops the stored token, so the next session registers for a new one. */
    public void refreshPushToken() {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(PUSH_TOKEN_KEY).apply();
        Log.info("refreshPushToken");
    }

    /**
     * The in-app module: it keeps the session's screen and states and shows the in-app messages
     * the app's own rule checks allow. It runs the app's engine classes, so it is compiled with the
     * app (stubs/src/app/java) and found by its name.
     */
    public interface InAppModule {
        String IMPLEMENTATION = "com.ad4screen.sdk.InApp";

        void setView(String name);

        void putState(String name, String value);
    }

    /** Asynchronous result with an error path. */
    public interface Callback<T> {
        void onResult(T result);

        void onError(int errorCode, String errorMessage);
    }

    /** Asynchronous result without an error path. */
    public interface SimpleCallback<T> {
        void onResult(T result);
    }
}
