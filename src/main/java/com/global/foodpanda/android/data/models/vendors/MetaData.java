/*
 * Vendor availability details filled by Gson from JSON: delivery, pickup and express flags, a
 * discount flag, opening-time text, a time-zone id, local events, opening and pickup hours, and
 * close reasons. The Parcel constructor and writeToParcel handle the fields in one shared order.
 * Events and opening hours go as typed lists, and close reasons go as a string list.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.events.LocalEvent;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MetaData implements Parcelable {

    @SerializedName("is_delivery_available")
    private boolean deliveryAvailable;
    @SerializedName("is_pickup_available")
    private boolean pickupAvailable;
    @SerializedName("has_discount")
    private boolean hasDiscount;
    @SerializedName("opening_times")
    private String openingTimes;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("events")
    private List<LocalEvent> events;
    @SerializedName("is_express_delivery_available")
    private boolean expressDeliveryAvailable;
    @SerializedName("opening_hours")
    private List<VendorOpening> openingHours;
    @SerializedName("pickup_hours")
    private List<VendorOpening> pickupHours;
    @SerializedName("close_reasons")
    private List<String> closeReasons;

    /**
     * Order: three flag bytes, opening-time text, time zone, events, express flag, opening hours,
     * then close reasons. Each read must pair with the write at the same position.
     */
    protected MetaData(final Parcel in) {
        deliveryAvailable = in.readByte() != 0;
        pickupAvailable = in.readByte() != 0;
        hasDiscount = in.readByte() != 0;
        openingTimes = in.readString();
        timezone = in.readString();
        // Events are rebuilt through LocalEvent.CREATOR.
        events = in.createTypedArrayList(LocalEvent.CREATOR);
        expressDeliveryAvailable = in.readByte() != 0;
        openingHours = in.createTypedArrayList(VendorOpening.CREATOR);
        // Reads the list written by writeStringList; a null list stays null.
        closeReasons = in.createStringArrayList();
    }

    /**
     * True when either mode is offered, so pickup alone still gives true. It is false only when
     * both flags are false.
     */
    public boolean isDeliveryOrPickupAvailable() {
        return deliveryAvailable || pickupAvailable;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Booleans are written as 1 or 0 bytes, and the constructor treats any nonzero byte as
        // true.
        dest.writeByte(deliveryAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(pickupAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(hasDiscount ? (byte) 1 : (byte) 0);
        dest.writeString(openingTimes);
        dest.writeString(timezone);
        dest.writeTypedList(events);
        dest.writeByte(expressDeliveryAvailable ? (byte) 1 : (byte) 0);
        dest.writeTypedList(openingHours);
        dest.writeStringList(closeReasons);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isDeliveryAvailable() {
        return deliveryAvailable;
    }

    public boolean isPickupAvailable() {
        return pickupAvailable;
    }

    public boolean hasDiscount() {
        return hasDiscount;
    }

    public String getTimezone() {
        return timezone;
    }

    public List<LocalEvent> getEvents() {
        return events;
    }

    public boolean isExpressDeliveryAvailable() {
        return expressDeliveryAvailable;
    }

    public List<VendorOpening> getOpeningHours() {
        return openingHours;
    }

    public List<VendorOpening> getPickupHours() {
        return pickupHours;
    }

    public static final Creator<MetaData> CREATOR = new Creator<MetaData>() {
        @Override
        public MetaData createFromParcel(final Parcel in) {
            return new MetaData(in);
        }

        @Override
        public MetaData[] newArray(final int size) {
            return new MetaData[size];
        }
    };
}
