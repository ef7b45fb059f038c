/*
 * Stand-in for the crash reporter's purchase analytics event
 * (com.crashlytics.android.answers.PurchaseEvent), which can't be had here.
 */
package com.crashlytics.android.answers;

public class PurchaseEvent extends ItemEvent<PurchaseEvent> {

    public PurchaseEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
