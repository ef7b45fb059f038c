/*
 * Stand-in for the marketing SDK's cart (com.ad4screen.sdk.analytics.Cart), which can't be had
 * here: a value holder that A4S logs in place of sending it.
 */
package com.ad4screen.sdk.analytics;

public class Cart {
    private final String id;
    private final Item item;

    public Cart(String id, Item item) {
        this.id = id;
        this.item = item;
    }

    @Override
    public String toString() {
        return "Cart{id=" + id + ", item=" + item + "}";
    }
}
