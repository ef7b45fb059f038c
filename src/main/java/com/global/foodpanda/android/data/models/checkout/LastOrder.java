/*
 * Holds a summary of an order: title, code, address, count, timestamp and whether it can be
 * reordered, exposed through getters. It moves between Android components as a Parcelable, and
 * writeToParcel and the Parcel constructor use the same sequence: title, code, address, count,
 * timestamp, reorderable flag.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;

public class LastOrder implements Parcelable {
    private String title;
    private String code;
    private String address;
    private int count;
    private long timestamp;
    private boolean reorderable;

    /**
     * The parameters start with code and then title, while the parcel order puts title first;
     * callers must pass arguments in the parameter order.
     */
    public LastOrder(String code, String title, String address, int count, long timestamp, boolean reorderable) {
        this.code = code;
        this.count = count;
        this.address = address;
        this.title = title;
        this.timestamp = timestamp;
        this.reorderable = reorderable;
    }

    protected LastOrder(Parcel in) {
        this.title = in.readString();
        this.code = in.readString();
        this.address = in.readString();
        this.count = in.readInt();
        this.timestamp = in.readLong();
        // Any nonzero byte reads as true; writeToParcel writes only 0 or 1.
        this.reorderable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.code);
        dest.writeString(this.address);
        dest.writeInt(this.count);
        dest.writeLong(this.timestamp);
        // Any change to the order of these writes needs the same change in the Parcel constructor,
        // or values would be read into the wrong fields.
        dest.writeByte((byte) (this.reorderable ? 1 : 0));
    }

    public static final Creator<LastOrder> CREATOR = new Creator<LastOrder>() {
        @Override
        public LastOrder createFromParcel(Parcel source) {
            return new LastOrder(source);
        }

        @Override
        public LastOrder[] newArray(int size) {
            return new LastOrder[size];
        }
    };

    public boolean getReorderable() {
        return reorderable;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public int getCount() {
        return count;
    }

    public String getCode() {
        return code;
    }

}
