/*
 * Models a selectable cart choice. Its type, id, name and quantity bounds come from JSON, and the
 * app sets a mutable selectedQuantity. The bounds are fixed once the object is built. Choice
 * extends this class and appends its own fields after these in the Parcel.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import unnamed.Countable;

/**
 * Parcelable choice with a min/max quantity range; identity, hash and getId all come from id
 * alone.
 */
public class BaseCartChoice implements Parcelable, Countable {
    @SerializedName("type")
    public final String type;

    @SerializedName("id")
    public final int id;

    @SerializedName("name")
    public final String name;

    @SerializedName("quantity_minimum")
    private final int quantityMinimum;

    @SerializedName("quantity_maximum")
    private final int quantityMaximum;

    /**
     * No SerializedName, so Gson maps it by field name. Otherwise it starts at 0 unless the
     * six-argument constructor, setSelectedQuantity or a Parcel supplies a value.
     */
    protected int selectedQuantity = 0;

    /**
     * Reads the six fields in exactly the order writeToParcel writes them. Subclasses call this
     * first and then read their own fields.
     */
    protected BaseCartChoice(final Parcel in) {
        type = in.readString();
        id = in.readInt();
        name = in.readString();
        quantityMinimum = in.readInt();
        quantityMaximum = in.readInt();
        selectedQuantity = in.readInt();
    }

    public BaseCartChoice(final String type, final int id, final String name, final int quantityMinimum, final int quantityMaximum) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.quantityMinimum = quantityMinimum;
        this.quantityMaximum = quantityMaximum;
    }

    public BaseCartChoice(final String type, final int id, final String name, final int quantityMinimum, final int quantityMaximum, final int selectedQuantity) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.quantityMinimum = quantityMinimum;
        this.quantityMaximum = quantityMaximum;
        this.selectedQuantity = selectedQuantity;
    }

    /**
     * Placeholder with null type and name, id 0 and bounds 0..0.
     */
    public BaseCartChoice() {
        this(null, 0, null, 0, 0);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(type);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(quantityMinimum);
        dest.writeInt(quantityMaximum);
        dest.writeInt(selectedQuantity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getSelectedQuantity() {
        return selectedQuantity;
    }

    /**
     * Accepts any value; nothing here clamps it to the minimum and maximum.
     */
    public void setSelectedQuantity(final int selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    /**
     * True only for a single-pick choice. Max 1 with min 0 gives true; max 1 with min -1 gives
     * false; max 2 gives false whatever the minimum. Because it calls the getters, an override of
     * getQuantityMinimum in a subclass changes the result.
     */
    public boolean isQuantityValid() {
        return getQuantityMaximum() == 1 && getQuantityMinimum() >= 0;
    }

    public int getQuantityMinimum() {
        return quantityMinimum;
    }

    public int getQuantityMaximum() {
        return quantityMaximum;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(final Object o) {
        // Any BaseCartChoice, including a subclass, with the same id is equal. Other objects fall
        // back to identity, which keeps equals consistent with hashCode returning id.
        if (o instanceof BaseCartChoice) {
            return id == ((BaseCartChoice) o).id;
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int getId() {
        return id;
    }

    public static final Creator<BaseCartChoice> CREATOR = new Creator<BaseCartChoice>() {
        @Override
        public BaseCartChoice createFromParcel(final Parcel in) {
            return new BaseCartChoice(in);
        }

        @Override
        public BaseCartChoice[] newArray(final int size) {
            return new BaseCartChoice[size];
        }
    };
}
