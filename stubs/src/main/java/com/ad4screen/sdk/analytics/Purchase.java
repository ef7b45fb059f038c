/*
 * Stand-in for the marketing SDK's purchase (com.ad4screen.sdk.analytics.Purchase), which can't be
 * had here: a value holder that A4S logs in place of sending it.
 */
package com.ad4screen.sdk.analytics;

public class Purchase {
    private final String id;
    private final String currency;
    private final double totalPrice;

    public Purchase(String id, String currency, double totalPrice) {
        this.id = id;
        this.currency = currency;
        this.totalPrice = totalPrice;
    }

    @Override
    public String toString() {
        return "Purchase{id=" + id + ", currency=" + currency + ", totalPrice=" + totalPrice + "}";
    }
}
