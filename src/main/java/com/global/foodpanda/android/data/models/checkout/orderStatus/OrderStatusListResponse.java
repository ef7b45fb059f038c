/*
 * An order status entry for order lists: the base response plus vendor, current status, money
 * totals and a rated flag. Its parcel holds the base fields followed by these six in declaration
 * order. getLatestStatus prefers the explicit current status over the history list.
 */
package com.global.foodpanda.android.data.models.checkout.orderStatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderStatusListResponse extends OrderStatusBaseResponse implements Parcelable {
    @SerializedName("vendor")
    public final VendorOrderHistory vendor;

    @SerializedName("current_status")
    public final OrderStatusDisplay currentStatus;
    @SerializedName("total_value")
    public final double totalValue;

    @SerializedName("subtotal")
    public final double subtotal;

    @SerializedName("delivery_fee")
    public final double deliveryFee;

    @SerializedName("order_already_rated")
    public final boolean orderAlreadyRated;

    public OrderStatusListResponse() {
        super();
        this.vendor = null;
        this.currentStatus = null;
        this.totalValue = 0;
        this.subtotal = 0;
        this.deliveryFee = 0;
        this.orderAlreadyRated = false;
    }

    protected OrderStatusListResponse(Parcel in) {
        // super(in) comes first so that it reads the base fields, which writeToParcel writes
        // before this class's own.
        super(in);
        vendor = in.readParcelable(VendorOrderHistory.class.getClassLoader());
        // readParcelable also reads the class name that writeParcelable stored, and a null
        // currentStatus written by writeToParcel comes back as null.
        currentStatus = in.readParcelable(OrderStatusDisplay.class.getClassLoader());
        totalValue = in.readDouble();
        subtotal = in.readDouble();
        deliveryFee = in.readDouble();
        orderAlreadyRated = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(vendor, 0);
        dest.writeParcelable(currentStatus, 0);
        dest.writeDouble(totalValue);
        dest.writeDouble(subtotal);
        dest.writeDouble(deliveryFee);
        dest.writeByte((byte) (orderAlreadyRated ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderStatusListResponse> CREATOR = new Creator<OrderStatusListResponse>() {
        @Override
        public OrderStatusListResponse createFromParcel(Parcel in) {
            return new OrderStatusListResponse(in);
        }

        @Override
        public OrderStatusListResponse[] newArray(int size) {
            return new OrderStatusListResponse[size];
        }
    };

    @Override
    public VendorOrderHistory getVendor() {
        return vendor;
    }

    @Override
    public OrderStatusDisplay getLatestStatus() {
        // Falls back to the base history only when current_status is missing. For example, a null
        // currentStatus with a non-empty history returns history entry 0, and with an empty
        // history it returns null.
        if (currentStatus == null) {
            return super.getLatestStatus();
        }

        return currentStatus;
    }
}
