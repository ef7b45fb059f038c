/*
 * Represents an option chosen for a cart item: an Option's id, name, description and prices plus a
 * position type, an availability flag and an index. Options sort by id, while hashCode and equals
 * use the base hash together with the position. toJson builds a small object holding the id and
 * type. Parceling writes the Option base fields first, then position, availability and index.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.vendors.Option;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;
import unnamed.Logger;

public class CartOption extends Option implements Parcelable, Comparable {
    @SerializedName("position")
    public final String position;
    @SerializedName("is_available")
    public final boolean available;
    public int index;

    @Override
    public int compareTo(Object another) {
        return compareByValue((CartOption) another);
    }

    /**
     * Copies the source option, including its formatted price. The position takes newType, and an
     * option built here is always marked available.
     */
    public CartOption(Option prevOption, String newType, int newIndex) {
        super(prevOption.id, prevOption.name, prevOption.description, prevOption.price, prevOption.priceBeforeDiscount);
        this.formattedPrice = prevOption.getFormattedPrice();
        position = newType;
        this.index = newIndex;
        this.available = true;
    }

    /**
     * Fields are read in the order writeToParcel writes them, the index last.
     */
    public CartOption(Parcel in) {
        super(in);
        this.position = in.readString();
        this.available = in.readByte() == 1;
        this.index = in.readInt();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Boxes both ids to compare them, so 3 sorts before 5, and equal ids compare as 0 even when
     * the positions differ.
     */
    public int compareByValue(CartOption another) {
        Integer anotherId = another.id;
        Integer thisId = this.id;
        return thisId.compareTo(anotherId);
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the position, so the same option at two positions hashes
        // differently.
        String hash = super.hashCode() + "_" + position.hashCode();
        return hash.hashCode();
    }

    /**
     * A JSONException is logged and the possibly partial object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", this.id);
            jsonObj.put("type", this.position);
        } catch (JSONException e) {
            Logger.logException(e.getMessage(), e);
        }
        return jsonObj;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CartOption) {
            CartOption o2 = (CartOption) obj;
            // Equality is hash equality, matching hashCode above; objects that are not CartOption
            // go to the base equals.
            return this.hashCode() == o2.hashCode();
        }

        return super.equals(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.position);
        dest.writeByte((byte) (this.available ? 1 : 0));
        dest.writeInt(this.index);
    }

    public static final Parcelable.Creator<CartOption> CREATOR = new Parcelable.Creator<CartOption>() {
        public CartOption createFromParcel(Parcel source) {
            return new CartOption(source);
        }

        public CartOption[] newArray(int size) {
            return new CartOption[size];
        }
    };
}
