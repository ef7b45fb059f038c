/*
 * Serves as the shared base for products: JSON-mapped final fields plus a mutable comment and
 * visibility flag. writeToParcel and the Parcel constructor move the fields in one fixed order,
 * and subclasses add their own fields after calling super. Equality and hash use only the id, and
 * equals accepts any ProductBase. So instances of different subclasses with the same id are equal.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class ProductBase implements Parcelable {

    @SerializedName("id")
    public final int id;
    @SerializedName("name")
    public final String name;
    @SerializedName("description")
    public final String description;
    @SerializedName("file_path")
    public final String filePath;
    @SerializedName("is_available")
    public final boolean available;
    @SerializedName("error_message")
    public final String errorMessage;
    @SerializedName("half_type")
    public final String halfType;
    @SerializedName("is_express_item")
    public final boolean expressItem;
    @SerializedName("display_price")
    public final String displayPrice;
    @SerializedName("is_popular")
    public final boolean popular;
    @SerializedName("is_half_type_available")
    public final boolean halfTypeAvailable;

    /**
     * Not mapped from JSON. Here it is only carried through the parcel.
     */
    protected String comment;
    /**
     * Not mapped from JSON. It starts true in the no-argument constructor and changes only through
     * setVisible or a parcel read.
     */
    private boolean visible;

    /**
     * All JSON fields start at zero, false or null, and only visible starts true.
     */
    public ProductBase() {
        id = 0;
        name = null;
        description = null;
        filePath = null;
        available = false;
        errorMessage = null;
        halfType = null;
        expressItem = false;
        displayPrice = null;
        popular = false;
        halfTypeAvailable = false;
        visible = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.filePath);
        // Each boolean goes as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorMessage);
        dest.writeString(this.halfType);
        dest.writeByte(this.expressItem ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayPrice);
        // comment sits between displayPrice and popular in the stream, so the reader must read it
        // in the same slot.
        dest.writeString(this.comment);
        dest.writeByte(this.popular ? (byte) 1 : (byte) 0);
        dest.writeByte(this.halfTypeAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
    }

    protected ProductBase(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.filePath = in.readString();
        this.available = in.readByte() != 0;
        this.errorMessage = in.readString();
        this.halfType = in.readString();
        this.expressItem = in.readByte() != 0;
        this.displayPrice = in.readString();
        // Read here, between displayPrice and popular, to match where writeToParcel placed it.
        this.comment = in.readString();
        this.popular = in.readByte() != 0;
        this.halfTypeAvailable = in.readByte() != 0;
        this.visible = in.readByte() != 0;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so a null argument returns false.
        if (!(o instanceof ProductBase)) {
            return false;
        }
        ProductBase that = (ProductBase) o;
        return this.id == that.id;
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isHalfTypeAvailable() {
        return halfTypeAvailable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
