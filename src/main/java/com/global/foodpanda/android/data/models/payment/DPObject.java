/*
 * Holds one key/value string pair, the entry type the payment list models use for cards, providers
 * and mobile numbers. It is parceled as key, then value.
 */
package com.global.foodpanda.android.data.models.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DPObject implements Parcelable {

    public static final Parcelable.Creator<DPObject> CREATOR = new Parcelable
            .Creator<DPObject>() {
        @Override
        public DPObject createFromParcel(Parcel source) {
            return new DPObject(source);
        }

        @Override
        public DPObject[] newArray(int size) {
            return new DPObject[size];
        }
    };

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    /**
     * Starts both strings empty rather than null, so the getters return non-null values until a
     * setter stores null.
     */
    public DPObject() {
        this.key = "";
        this.value = "";
    }

    /**
     * Reads key before value to mirror writeToParcel. Swapping either order would exchange the two
     * strings after a round trip.
     */
    protected DPObject(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
