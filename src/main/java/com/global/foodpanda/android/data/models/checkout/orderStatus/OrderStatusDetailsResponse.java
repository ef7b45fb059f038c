/*
 * Full details for one order: the base response plus review, delivery, repeat, error, cart, vendor
 * and remaining-time data. It parcels the base fields first through super, then its own fields in
 * a fixed order that the Parcel constructor reads back unchanged. The delivery address, cart,
 * vendor and remaining time are not final, and setters can replace the cart and vendor after
 * parsing.
 */
package com.global.foodpanda.android.data.models.checkout.orderStatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;

import com.google.gson.annotations.SerializedName;

public class OrderStatusDetailsResponse extends OrderStatusBaseResponse implements Parcelable {
    @SerializedName("is_reviewable")
    public final boolean reviewable;

    @SerializedName("expedition_type")
    public final String expeditionType;

    @SerializedName("is_express_delivery")
    public final boolean isExpressDelivery;

    @SerializedName("delivery_address")
    private Address deliveryAddress;

    @SerializedName("internal_status_code")
    public final String internalStatusCode;

    @SerializedName("is_vendor_available")
    public final boolean isVendorAvailable;

    @SerializedName("is_order_repeatable")
    public final boolean isOrderRepeatable;

    @SerializedName("is_order_repeatable_message")
    public final String orderRepeatableMessage;

    @SerializedName("error_message")
    public final String errorMessage;

    @SerializedName("order_cart")
    private ShoppingCartResponse orderCart;

    @SerializedName("vendor")
    private VendorOrderHistory vendor;

    @SerializedName("remaining_time")
    private int remainingTime;

    /**
     * Lets the base constructor set the shared fields, then gives each of its own fields an empty
     * default.
     */
    public OrderStatusDetailsResponse() {
        super();
        this.reviewable = false;
        this.expeditionType = null;
        this.isExpressDelivery = false;
        this.deliveryAddress = null;
        this.internalStatusCode = null;
        this.isVendorAvailable = false;
        this.isOrderRepeatable = false;
        this.orderRepeatableMessage = null;
        this.errorMessage = null;
        this.orderCart = null;
        this.vendor = null;
        this.remainingTime = 0;
    }

    protected OrderStatusDetailsResponse(Parcel in) {
        // super(in) must run first because the base fields were written first. The reads after it
        // follow the order of writeToParcel, which differs from the declaration order above.
        super(in);
        internalStatusCode = in.readString();
        isVendorAvailable = in.readByte() != 0;
        isOrderRepeatable = in.readByte() != 0;
        orderRepeatableMessage = in.readString();
        errorMessage = in.readString();
        reviewable = in.readByte() != 0;
        expeditionType = in.readString();
        isExpressDelivery = in.readByte() != 0;
        orderCart = in.readParcelable(ShoppingCartResponse.class.getClassLoader());
        deliveryAddress = in.readParcelable(Address.class.getClassLoader());
        vendor = in.readParcelable(VendorOrderHistory.class.getClassLoader());
        remainingTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the base class, this class passes the caller's flags to its nested parcelables
        // instead of 0.
        super.writeToParcel(dest, flags);
        dest.writeString(internalStatusCode);
        dest.writeByte((byte) (isVendorAvailable ? 1 : 0));
        dest.writeByte((byte) (isOrderRepeatable ? 1 : 0));
        dest.writeString(orderRepeatableMessage);
        dest.writeString(errorMessage);
        dest.writeByte((byte) (reviewable ? 1 : 0));
        dest.writeString(expeditionType);
        dest.writeByte((byte) (isExpressDelivery ? 1 : 0));
        dest.writeParcelable(orderCart, flags);
        dest.writeParcelable(deliveryAddress, flags);
        dest.writeParcelable(vendor, flags);
        dest.writeInt(remainingTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderStatusDetailsResponse> CREATOR = new Creator<OrderStatusDetailsResponse>() {
        @Override
        public OrderStatusDetailsResponse createFromParcel(Parcel in) {
            return new OrderStatusDetailsResponse(in);
        }

        @Override
        public OrderStatusDetailsResponse[] newArray(int size) {
            return new OrderStatusDetailsResponse[size];
        }
    };

    /**
     * @return <code>true</code>, if this order can be reviewed, <code>false</code> otherwise
     */
    public boolean isReviewable() {
        return reviewable;
    }

    public ShoppingCartResponse getOrderCart() {
        return orderCart;
    }

    public void setOrderCart(ShoppingCartResponse orderCart) {
        // Replaces the parsed cart, and later writeToParcel calls carry the new value.
        this.orderCart = orderCart;
    }

    public boolean isDelivery() {
        // Compares expeditionType ignoring case; a null or any other value means the order is not
        // a delivery.
        return "delivery".equalsIgnoreCase(expeditionType);
    }

    @Override
    public VendorOrderHistory getVendor() {
        return vendor;
    }

    @Override
    public String getOrderCode() {
        // Returns the same base orderCode field as the inherited method.
        return orderCode;
    }

    public void setVendor(VendorOrderHistory vendor) {
        this.vendor = vendor;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    /**
     * Returns remaining_time as sent; it is zero after the no-argument constructor if the JSON
     * leaves it out.
     */
    public int getRemainingTime() {
        return remainingTime;
    }
}
