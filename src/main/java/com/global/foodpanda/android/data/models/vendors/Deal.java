/*
 * Describes a vendor deal: discount amount, type and text, a condition type and condition object,
 * a minimum order value, vendor id, image file name and end date, all read from JSON by Gson field
 * names. The only constructor takes a Parcel, and Gson can still populate instances from JSON.
 * Values are read through getters. The Parcel constructor and writeToParcel must list the twelve
 * fields in one matching order that mixes ints, doubles and strings.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Deal implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * Paired with the int conditionObject. Neither value is interpreted in this class.
     */
    @SerializedName("condition_type")
    private String conditionType;
    @SerializedName("condition_object")
    private int conditionObject;
    /**
     * A double, so it travels with writeDouble and readDouble. Changing the type on only one side
     * would misalign every field after it.
     */
    @SerializedName("minimum_order_value")
    private double minimumOrderValue;
    @SerializedName("discount_type")
    private String discountType;
    @SerializedName("discount_amount")
    private double discountAmount;
    @SerializedName("discount_text")
    private String discountText;
    @SerializedName("vendor_id")
    private int vendorId;
    @SerializedName("file_name")
    private String fileName;
    /**
     * Kept as the raw string from JSON; nothing here parses it.
     */
    @SerializedName("end_date")
    private String endDate;

    /**
     * Order: id, name, description, condition type, condition object, minimum order value,
     * discount type, discount amount, discount text, vendor id, file name, end date.
     */
    public Deal(final Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        conditionType = in.readString();
        conditionObject = in.readInt();
        minimumOrderValue = in.readDouble();
        discountType = in.readString();
        discountAmount = in.readDouble();
        discountText = in.readString();
        vendorId = in.readInt();
        fileName = in.readString();
        endDate = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(conditionType);
        dest.writeInt(conditionObject);
        dest.writeDouble(minimumOrderValue);
        dest.writeString(discountType);
        dest.writeDouble(discountAmount);
        dest.writeString(discountText);
        dest.writeInt(vendorId);
        dest.writeString(fileName);
        dest.writeString(endDate);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getConditionType() {
        return conditionType;
    }

    public int getConditionObject() {
        return conditionObject;
    }

    public double getMinimumOrderValue() {
        return minimumOrderValue;
    }

    public String getDiscountType() {
        return discountType;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public int getVendorId() {
        return vendorId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getEndDate() {
        return endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Deal> CREATOR = new Creator<Deal>() {
        @Override
        public Deal createFromParcel(final Parcel in) {
            return new Deal(in);
        }

        @Override
        public Deal[] newArray(final int size) {
            return new Deal[size];
        }
    };
}
