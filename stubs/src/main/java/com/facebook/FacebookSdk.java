/*
 * Stand-in for the Facebook SDK's entry point, which can't be had here: it only keeps the app id
 * that the country's configuration names.
 */
package com.facebook;

public final class FacebookSdk {

    private static String applicationId;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
