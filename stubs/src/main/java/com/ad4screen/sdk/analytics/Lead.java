/*
 * Stand-in for the marketing SDK's lead (com.ad4screen.sdk.analytics.Lead), which can't be had
 * here: a value holder that A4S logs in place of sending it.
 */
package com.ad4screen.sdk.analytics;

public class Lead {
    private final String label;
    private final String value;

    public Lead(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return "Lead{label=" + label + ", value=" + value + "}";
    }
}
