/*
 * Holds one selectable option with a price and a pre-discount price, mapped from JSON by Gson
 * field names and passed between Android components as a Parcelable. Identity rests on the id
 * alone: equals and hashCode both use it, so two options with the same id count as one in sets and
 * maps, whatever their names or prices. getFormattedPrice formats the price on its first call and
 * caches the text. The parcel also carries that cached text, so a copy made after formatting does
 * not format again.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import unnamed.ViewUtils;

public class Option implements Parcelable {
    @SerializedName("id")
    public final int id;
    @SerializedName("name")
    public final String name;
    @SerializedName("description")
    public final String description;
    @SerializedName("price")
    public final double price;
    @SerializedName("price_before_discount")
    public final double priceBeforeDiscount;
    /**
     * Cache for getFormattedPrice. It is null until the first call, and of the constructors only
     * the Parcel one fills it.
     */
    protected String formattedPrice;

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof Option) && id == ((Option) o).id;
    }

    @Override
    public String toString() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public Option(int id, String name, String description, double price, double priceBeforeDiscount) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.price = price;
        this.priceBeforeDiscount = priceBeforeDiscount;
    }

    /**
     * Gives every final field a zero or null value so the object can be built with no arguments;
     * Gson then sets the parsed values by reflection.
     */
    public Option() {
        id = 0;
        name = null;
        description = null;
        price = 0;
        priceBeforeDiscount = 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly: an int, two
        // strings, two doubles, then the cached string. Reordering either side shifts every field
        // after the change.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeDouble(this.price);
        dest.writeDouble(this.priceBeforeDiscount);
        dest.writeString(this.formattedPrice);
    }

    protected Option(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.price = in.readDouble();
        this.priceBeforeDiscount = in.readDouble();
        this.formattedPrice = in.readString();
    }

    /**
     * A raw Creator: the typed create and createArray do the work, and the Object-returning
     * overrides only forward to them.
     */
    public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator() {
        public Option create(Parcel source) {
            return new Option(source);
        }

        public Option[] createArray(int size) {
            return new Option[size];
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

    public String getFormattedPrice() {
        // Formats only once. Because price is final, the cached text always matches the price it
        // was made from.
        if (formattedPrice == null) {
            formattedPrice = ViewUtils.formatPrice(price);
        }
        return formattedPrice;
    }

}
