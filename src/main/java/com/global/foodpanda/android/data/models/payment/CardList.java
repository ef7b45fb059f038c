/*
 * Wraps the cards array of a JSON response as a list of key/value DPObject entries and carries it
 * through Parcels. Each card is written and read by DPObject's own parcel code.
 */
package com.global.foodpanda.android.data.models.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CardList implements Parcelable {
    public static final Parcelable.Creator<CardList> CREATOR = new Parcelable
            .Creator<CardList>() {
        @Override
        public CardList createFromParcel(Parcel source) {
            return new CardList(source);
        }

        @Override
        public CardList[] newArray(int size) {
            return new CardList[size];
        }
    };

    @SerializedName("cards")
    private ArrayList<DPObject> cards;

    protected CardList(Parcel in) {
        // Only one field is parceled, so this typed list is the whole payload. A null list stays
        // null after the round trip.
        this.cards = in.createTypedArrayList(DPObject.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.cards);
    }

    public ArrayList<DPObject> getCards() {
        return cards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
