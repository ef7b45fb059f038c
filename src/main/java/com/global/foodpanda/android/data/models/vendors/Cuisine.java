/*
 * A cuisine's id and name from JSON, parcelled as an int followed by a string.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import unnamed.HashHelper;

public class Cuisine implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    /**
     * Leaves id at 0 and name null until Gson sets the fields.
     */
    public Cuisine() {
        /* EMPTY */
    }

    public Cuisine(final Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    /**
     * getName gives "" for a missing name, while toString returns the raw name, so the two can
     * differ.
     */
    public String getName() {
        return HashHelper.nullToEmpty(name);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Rebuilds instances through the public Parcel constructor.
     */
    public static final Creator<Cuisine> CREATOR = new Creator<Cuisine>() {
        @Override
        public Cuisine createFromParcel(final Parcel in) {
            return new Cuisine(in);
        }

        @Override
        public Cuisine[] newArray(final int size) {
            return new Cuisine[size];
        }
    };

    /**
     * Writes id, then name, the order in which the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
