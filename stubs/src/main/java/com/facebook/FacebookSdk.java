/*
 * Stand-in for the Facebook SDK's entry point, which can't be had here. The stand-in log-in
 * (LoginManager) needs no app id, so the one the country's configuration names is not kept.
 */
package com.facebook;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
    }
}
