/*
 * Stand-in for the crash reporter's named custom analytics event
 * (com.crashlytics.android.answers.CustomEvent), which can't be had here.
 */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String eventName) {
        put("name", eventName);
    }
}
