/*
 * Models a named group of characteristic items with a flag for showing the group title, mapped
 * from JSON. It is sent through a Parcel as the name, then the flag as one byte, then the typed
 * item list. The protected constructor reads these back in the same order, using
 * ProductCharacteristicItem.CREATOR for the list.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductCharacteristic implements Parcelable {

    @SerializedName("name")
    public final String name;
    @SerializedName("display_title")
    public final boolean displayTitle;
    @SerializedName("items")
    public final List<ProductCharacteristicItem> items;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeByte(this.displayTitle ? (byte) 1 : (byte) 0);
        // A null list is written as a marker, and createTypedArrayList then returns null, so a
        // null list stays null after the round trip.
        dest.writeTypedList(this.items);
    }

    protected ProductCharacteristic(Parcel in) {
        this.name = in.readString();
        this.displayTitle = in.readByte() != 0;
        this.items = in.createTypedArrayList(ProductCharacteristicItem.CREATOR);
    }

    /**
     * A raw Creator whose Object-returning overrides forward to the typed create and createArray.
     */
    public static final Creator<ProductCharacteristic> CREATOR = new Creator() {
        public ProductCharacteristic create(Parcel source) {
            return new ProductCharacteristic(source);
        }

        public ProductCharacteristic[] createArray(int size) {
            return new ProductCharacteristic[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return this.create(parcel);
        }

        @Override
        public Object[] newArray(int n) {
            return this.createArray(n);
        }
    };
}
