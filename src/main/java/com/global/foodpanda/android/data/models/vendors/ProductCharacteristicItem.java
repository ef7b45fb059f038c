/*
 * Models one item of a characteristic group, with an id, tag, name, code and a use-symbol flag,
 * mapped from JSON and sent through a Parcel. It defines no equals or hashCode, so instances
 * compare by reference.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductCharacteristicItem implements Parcelable {

    @SerializedName("id")
    public final int id;
    @SerializedName("tag")
    public final String tag;
    @SerializedName("name")
    public final String name;
    @SerializedName("code")
    public final String code;
    @SerializedName("use_symbol")
    public final boolean useSymbol;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, three strings, then the flag as one byte. The Parcel constructor must
        // read them in exactly this order.
        dest.writeInt(this.id);
        dest.writeString(this.tag);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeByte(this.useSymbol ? (byte) 1 : (byte) 0);
    }

    protected ProductCharacteristicItem(Parcel in) {
        this.id = in.readInt();
        this.tag = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        // Any non-zero byte reads back as true.
        this.useSymbol = in.readByte() != 0;
    }

    /**
     * A raw Creator; the Object-returning overrides forward to the typed create and createArray.
     */
    public static final Creator<ProductCharacteristicItem> CREATOR = new Creator() {
        public ProductCharacteristicItem create(Parcel source) {
            return new ProductCharacteristicItem(source);
        }

        public ProductCharacteristicItem[] createArray(int size) {
            return new ProductCharacteristicItem[size];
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
