/*
 * Stand-in for the attribution SDK's event (com.adjust.sdk.AdjustEvent), which can't be had here:
 * an event token with its callback and partner parameters and revenue.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();
    final Map<String, String> partnerParameters = new LinkedHashMap<>();
    Double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * This stub stores null or empty keys and values; the Adjust SDK drops them instead.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return eventToken + " callback=" + callbackParameters + " partner=" + partnerParameters
                + (revenue != null ? " revenue=" + revenue + " " + currency : "");
    }
}
