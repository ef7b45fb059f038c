/*
 * Stand-in for the crash reporter's add-to-cart analytics event
 * (com.crashlytics.android.answers.AddToCartEvent), which can't be had here.
 */
package com.crashlytics.android.answers;

public class AddToCartEvent extends ItemEvent<AddToCartEvent> {
}
