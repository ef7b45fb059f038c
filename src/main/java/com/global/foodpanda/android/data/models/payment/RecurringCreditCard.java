/*
 * Models a stored credit card read from JSON (id, brand, expiry month and year, holder name, CVC,
 * number) and parcels all seven fields in a fixed order. equals and hashCode both work over those
 * seven fields, so equal cards hash alike in sets and maps. toString returns a JSON object holding
 * only the CVC, not a description of the whole card.
 */
package com.global.foodpanda.android.data.models.payment;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;
import unnamed.Logger;

public class RecurringCreditCard implements Parcelable {

    /**
     * Shared default card with every field at its zero or null value. Because equals compares
     * fields, any other card built with the no-arg constructor equals it.
     */
    public static final RecurringCreditCard EMPTY = new RecurringCreditCard();

    public static final Parcelable.Creator<RecurringCreditCard> CREATOR = new Parcelable
        .Creator<RecurringCreditCard>() {

        @Override
        public RecurringCreditCard createFromParcel(Parcel source) {
            return new RecurringCreditCard(source);
        }

        @Override
        public RecurringCreditCard[] newArray(int size) {
            return new RecurringCreditCard[size];
        }
    };

    @SerializedName("id")
    private long cardId;

    @SerializedName("brand")
    private String brand;

    @SerializedName("expiry_month")
    private int expiryMonth;

    @SerializedName("expiry_year")
    private int expiryYear;

    @SerializedName("holder_name")
    private String holderName;

    @SerializedName("cvc")
    private String cvc;

    @SerializedName("number")
    private String number;

    public RecurringCreditCard() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: the long id, brand, the two expiry ints,
     * holder name, CVC, then number. Changing one side without the other shifts every later field.
     */
    public RecurringCreditCard(Parcel in) {
        cardId = in.readLong();
        brand = in.readString();
        expiryMonth = in.readInt();
        expiryYear = in.readInt();
        holderName = in.readString();
        this.cvc = in.readString();
        this.number = in.readString();
    }

    public String getBrand() {
        return brand;
    }


    public int getExpiryMonth() {
        return expiryMonth;
    }


    public int getExpiryYear() {
        return expiryYear;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cardId);
        dest.writeString(brand);
        dest.writeInt(expiryMonth);
        dest.writeInt(expiryYear);
        dest.writeString(holderName);
        dest.writeString(cvc);
        dest.writeString(number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps the rule that equal cards have
        // equal hash codes.
        return ObjectsCompat.hash(cardId, brand, expiryMonth, expiryYear, holderName, cvc,
            number);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RecurringCreditCard that = (RecurringCreditCard) o;

        // Primitives are compared with ==, and strings through ObjectsCompat.equals, which is
        // null-tolerant here. Two default cards such as EMPTY compare equal.
        return cardId == that.cardId &&
            expiryMonth == that.expiryMonth &&
            expiryYear == that.expiryYear &&
            ObjectsCompat.equals(brand, that.brand) &&
            ObjectsCompat.equals(holderName, that.holderName) &&
            ObjectsCompat.equals(cvc, that.cvc) &&
            ObjectsCompat.equals(number, that.number);
    }

    @Override
    public String toString() {
        // Only the cvc key is set. org.json's put removes the mapping instead of storing a null
        // value, so a card with no CVC yields {}. A JSONException is logged, and the object built
        // so far is still returned.
        JSONObject jsonCard = new JSONObject();
        try {
            jsonCard.put("cvc", getCvc());

        } catch (JSONException e) {
            Logger.logException(e.getMessage(), e);
        }
        return jsonCard.toString();
    }

    public String getCvc() {
        return cvc;
    }

}
