/*
 * A food characteristic with an id and a name from JSON. The int constructor builds a value that
 * carries only an id, and equals can match it against fully populated instances.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FoodCharacteristic implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    /**
     * The name stays null; equals still matches by id as long as the id is positive.
     */
    public FoodCharacteristic(final int id) {
        this.id = id;
    }

    public FoodCharacteristic(final Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(final Object object) {
        // Ids above 0 compare by value, so new FoodCharacteristic(5) equals a parcelled instance
        // with id 5. An id of 0 or below falls back to identity, so two instances with id 0 are
        // equal only if they are the same object.
        if (object instanceof FoodCharacteristic && id > 0) {
            return id == ((FoodCharacteristic) object).id;
        }
        return super.equals(object);
    }

    public static final Creator<FoodCharacteristic> CREATOR = new Creator<FoodCharacteristic>() {
        @Override
        public FoodCharacteristic createFromParcel(final Parcel in) {
            return new FoodCharacteristic(in);
        }

        @Override
        public FoodCharacteristic[] newArray(final int size) {
            return new FoodCharacteristic[size];
        }
    };
}
