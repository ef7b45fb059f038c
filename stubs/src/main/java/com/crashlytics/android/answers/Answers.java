/*
 * Stand-in for the crash reporter's analytics entry point (com.crashlytics.android.answers.Answers),
 * which can't be had here. Instead of sending to the reporting backend, each event is written to
 * android.util.Log under the tag "Answers" (the log is its transport).
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logAddToCart(AddToCartEvent event) {
        Log.i("Answers", "logAddToCart " + event);
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i("Answers", "logPurchase " + event);
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "logCustom " + event);
    }
}
