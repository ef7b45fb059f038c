/*
 * Gson fills the fields from their JSON keys, and a Parcel carries them between components.
 * writeToParcel and the Parcel constructor must keep the same order: id, then name, then the flag.
 * CREATOR is what the platform calls to rebuild an instance or an array.
 */
package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The restaurant chain a vendor belongs to.
 */
public class Chain implements Parcelable {
    @SerializedName("id")
    public final int id;

    @SerializedName("name")
    public final String name;

    @SerializedName("vouchers_enabled")
    public final boolean vouchersEnabled;

    protected Chain(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        vouchersEnabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (vouchersEnabled ? 1 : 0));
    }

    public static final Creator<Chain> CREATOR = new Creator<Chain>() {
        @Override
        public Chain createFromParcel(Parcel in) {
            return new Chain(in);
        }

        @Override
        public Chain[] newArray(int size) {
            return new Chain[size];
        }
    };
}
