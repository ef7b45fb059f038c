/*
 * Represents one status change of an order, with a code, message, type and change time, and can be
 * read from JSON and an Android Parcel. Its natural order compares change times in reverse, so
 * sorting a list puts the newest entry first. The code arrays group status codes for callers to
 * test against.
 */
package com.global.foodpanda.android.data.models.checkout.orderStatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * POJO for displaying the Order Status.
 */
public class OrderStatusDisplay implements Parcelable, Comparable {
    /**
     * Indicates the order status code.
     */
    @SerializedName("code")
    public final int code;

    /**
     * Indicates the status message.
     */
    @SerializedName("message")
    public final String message;

    @SerializedName("type")
    public final String type;


    /**
     * The groups overlap: 90 and 16 are in both the late and the final sets, and 12 and 13 are in
     * both the final and the transient sets.
     */
    public static final int[] STATUS_CODES_EARLY = new int[]{2, 3, 4};
    public static final int[] STATUS_CODES_MIDDLE = new int[]{11, 14, 17, 15};
    public static final int[] STATUS_CODES_LATE = new int[]{90, 16};
    public static final int[] STATUS_CODES_FINAL = new int[]{90, 16, 13, 12};
    public static final int[] STATUS_CODES_TRANSIENT = new int[]{12, 13};

    /**
     * Time of the status change.
     */
    @SerializedName("changedAt")
    public final OrderStatusDate changedAt;

    public OrderStatusDisplay(int code, String message, String type, OrderStatusDate changedAt) {
        this.code = code;
        this.message = message;
        this.type = type;
        this.changedAt = changedAt;
    }

    protected OrderStatusDisplay(Parcel in) {
        code = in.readInt();
        message = in.readString();
        type = in.readString();
        // readValue pairs with writeValue, which tags the value's type, so a null changedAt comes
        // back as null.
        changedAt = (OrderStatusDate) in.readValue(OrderStatusDate.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderStatusDisplay> CREATOR = new Creator<OrderStatusDisplay>() {
        @Override
        public OrderStatusDisplay createFromParcel(Parcel in) {
            return new OrderStatusDisplay(in);
        }

        @Override
        public OrderStatusDisplay[] newArray(int size) {
            return new OrderStatusDisplay[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public OrderStatusDate getChangedAt() {
        return changedAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(type);
        dest.writeValue(changedAt);
    }

    @Override
    public int hashCode() {
        // Builds the hash from a string made of the code, message, type and converted change time,
        // so two entries with equal fields get the same hash.
        return (code + "_" + message + "_" + type + "_" + changedAt.toCalendar().toString())
                .hashCode();
    }

    public boolean isTemporary() {
        return "temporary".equalsIgnoreCase(type);
    }

    @Override
    public int compareTo(Object another) {
        // The raw Comparable takes Object; passing anything other than an OrderStatusDisplay
        // throws ClassCastException here.
        final OrderStatusDisplay orderStatusDisplay = (OrderStatusDisplay) another;
        return compareChangedAt(orderStatusDisplay);
    }

    public int compareChangedAt(OrderStatusDisplay another) {
        if (another.changedAt != null) {
            // The comparison is reversed, taking the other time against this one, so a later
            // change time gives a negative result and sorts first. If the other entry has no time,
            // the result is -1, which places this entry before it.
            return another.changedAt.toCalendar().compareTo(this.changedAt.toCalendar());
        }
        return -1;
    }
}
