/*
 * Part of the crash reporter's analytics stand-in (com.crashlytics.android.answers): the item
 * attributes that the add-to-cart and purchase events share.
 */
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

abstract class ItemEvent<T extends ItemEvent<T>> extends AnswersEvent<T> {

    public T putItemPrice(BigDecimal price) {
        return put("itemPrice", price);
    }

    public T putCurrency(Currency currency) {
        return put("currency", currency.getCurrencyCode());
    }

    public T putItemName(String name) {
        return put("itemName", name);
    }

    public T putItemType(String type) {
        return put("itemType", type);
    }

    public T putItemId(String id) {
        return put("itemId", id);
    }
}
