/*
 * Shared base for order status responses: Gson fills the @SerializedName fields from JSON, and
 * this class writes and reads them through an Android Parcel for its subclasses, which add their
 * own fields and CREATOR. Both subclasses call super first in each direction, so the base fields
 * sit at the front of the parcel in the order written here. Status queries treat the first history
 * entry as the latest, and each subclass supplies the vendor through getVendor.
 */
package com.global.foodpanda.android.data.models.checkout.orderStatus;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.global.foodpanda.android.data.models.Review;

import java.util.ArrayList;
import java.util.Calendar;

import com.google.gson.annotations.SerializedName;
import unnamed.CustomerSession;
import unnamed.OrderTimeUtils;

public abstract class OrderStatusBaseResponse implements Parcelable {
    /**
     * Indicates the history of the order status.
     */
    @SerializedName("status_history")
    public final ArrayList<OrderStatusDisplay> statusHistory;

    @SerializedName("ordered_at")
    public final OrderStatusDate orderedAt;

    @SerializedName("confirmed_delivery_time")
    public final OrderStatusDate confirmedDeliveryTime;

    @SerializedName("order_address")
    public final String orderAddress;

    /**
     * Indicates the order rating.
     */
    @SerializedName("order_rating")
    public final Review orderRating;

    /**
     * Indicates the sms verification needed for this order.
     */
    @SerializedName("sms_verification_needed")
    public final boolean smsVerificationNeeded;

    @SerializedName("order_id")
    public final int orderId;

    @SerializedName("order_code")
    public final String orderCode;

    @SerializedName("voucher")
    public final String voucher;

    @SerializedName("has_been_reported_late")
    public final boolean hasBeenReportedLate;

    @SerializedName("delivery_provider_type")
    public final String deliveryProviderType;

    @SerializedName("main_vendor_phone")
    public final String mainVendorPhone;


    /**
     * Gives every field null, false or zero, so an instance built without a parcel starts empty
     * until JSON mapping overwrites the annotated fields.
     */
    public OrderStatusBaseResponse() {
        this.statusHistory = null;
        this.orderedAt = null;
        this.confirmedDeliveryTime = null;
        this.orderAddress = null;
        this.orderRating = null;
        this.smsVerificationNeeded = false;
        this.orderId = 0;
        this.orderCode = null;
        this.voucher = null;
        this.hasBeenReportedLate = false;
        this.deliveryProviderType = null;
        this.mainVendorPhone = null;
    }

    protected OrderStatusBaseResponse(Parcel in) {
        // The reads must mirror writeToParcel exactly, because a Parcel stores values by position,
        // not by name. A read that is reordered or skipped shifts every later field.
        statusHistory = in.createTypedArrayList(OrderStatusDisplay.CREATOR);
        orderedAt = in.readParcelable(OrderStatusDate.class.getClassLoader());
        confirmedDeliveryTime = in.readParcelable(OrderStatusDate.class.getClassLoader());
        orderAddress = in.readString();
        orderRating = in.readParcelable(Review.class.getClassLoader());
        smsVerificationNeeded = in.readByte() != 0;
        orderId = in.readInt();
        orderCode = in.readString();
        voucher = in.readString();
        hasBeenReportedLate = in.readByte() != 0;
        deliveryProviderType = in.readString();
        mainVendorPhone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(statusHistory);
        // Nested parcelables are written with flags 0 and carry their class name, which is why the
        // reader passes each type's class loader.
        dest.writeParcelable(orderedAt, 0);
        dest.writeParcelable(confirmedDeliveryTime, 0);
        dest.writeString(orderAddress);
        dest.writeParcelable(orderRating, 0);
        dest.writeByte((byte) (smsVerificationNeeded ? 1 : 0));
        dest.writeInt(orderId);
        dest.writeString(orderCode);
        dest.writeString(voucher);
        dest.writeByte((byte) (hasBeenReportedLate ? 1 : 0));
        dest.writeString(deliveryProviderType);
        dest.writeString(mainVendorPhone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract VendorOrderHistory getVendor();

    public boolean isThirdPartyTrackable() {
        // The && short-circuits, so the country configuration from CustomerSession is only
        // consulted for third-party deliveries.
        return isThirdPartyDelivery() && CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isThirdPartyTrackingEnabled();
    }

    public ArrayList<OrderStatusDisplay> getStatusHistory() {
        return statusHistory;
    }

    public OrderStatusDate getOrderedAt() {
        return orderedAt;
    }

    public OrderStatusDate getConfirmedDeliveryTime() {
        return confirmedDeliveryTime;
    }

    public Review getOrderRating() {
        return orderRating;
    }

    public String getOrderCode() {
        return orderCode;
    }

    private boolean isThirdPartyDelivery() {
        // Matching ignores case. A null deliveryProviderType gives false because the literal is
        // the receiver.
        return "vendor_delivery_third_party".equalsIgnoreCase(deliveryProviderType);
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public boolean isLatestStatusTemporary() {
        final OrderStatusDisplay latestStatus = getLatestStatus();
        // A null latest status, which comes from a null or empty history, counts as temporary, so
        // callers get true before any status has arrived.
        return latestStatus == null || latestStatus.isTemporary();
    }

    public OrderStatusDisplay getLatestStatus() {
        // Index 0 is taken as the newest entry, so the list must be ordered newest first;
        // OrderStatusDisplay.compareChangedAt sorts in that descending order.
        if (statusHistory != null && statusHistory.size() > 0) {
            return statusHistory.get(0);
        }
        return null;
    }

    public ArrayList<OrderStatusDisplay> getStatusDisplays() {
        // Returns the same list object as getStatusHistory.
        return statusHistory;
    }

    public boolean isOrderedRecently() {
        if (orderedAt == null) {
            return false;
        }
        Calendar orderDate = orderedAt.toCalendar();
        // Compares now with the order time after OrderStatusDate.toCalendar has shifted it by the
        // gap between the device time zone and the order's time zone.
        long diff = OrderTimeUtils.getOffsetDifference(Calendar.getInstance(), orderDate);

        // Six hours is 21,600,000 ms: a difference of 5 h 59 min counts as recent and exactly 6 h
        // does not. A missing orderedAt already returned false above.
        return diff < DateUtils.HOUR_IN_MILLIS * 6;
    }

}
