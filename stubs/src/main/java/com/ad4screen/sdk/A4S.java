/*
 * Stand-in for the marketing SDK's entry point (com.ad4screen.sdk.A4S), which can't be had here.
 * Instead of sending to the marketing backend, each call is written to android.util.Log under the
 * tag "A4S" (the log is its transport); the push token lives in the SDK's shared preferences.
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

    private static final String TAG = "A4S";

    private static A4S instance;

    private final Context context;

    private A4S(Context context) {
        this.context = context;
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
        android.util.Log.i(TAG, "startActivity " + (tag != null ? tag.name() : activity.getClass().getSimpleName()));
    }

    public void stopActivity(Activity activity) {
        android.util.Log.i(TAG, "stopActivity " + activity.getClass().getSimpleName());
    }

    public void putState(String name, String value) {
        android.util.Log.i(TAG, "putState " + name + "=" + value);
    }

    public void setView(String name) {
        android.util.Log.i(TAG, "setView " + name);
    }

    public void updateDeviceInfo(Bundle bundle) {
        android.util.Log.i(TAG, "updateDeviceInfo " + bundle);
    }

    public void trackEvent(long eventId, String... values) {
        android.util.Log.i(TAG, "trackEvent " + eventId + " " + Arrays.toString(values));
    }

    public void trackLead(Lead lead) {
        android.util.Log.i(TAG, "trackLead " + lead);
    }

    public void trackAddToCart(Cart cart) {
        android.util.Log.i(TAG, "trackAddToCart " + cart);
    }

    public void trackPurchase(Purchase purchase) {
        android.util.Log.i(TAG, "trackPurchase " + purchase);
    }

    /** Drops the stored token, so the next session registers for a new one. */
    public void refreshPushToken() {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(PUSH_TOKEN_KEY).apply();
        android.util.Log.i(TAG, "refreshPushToken");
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
