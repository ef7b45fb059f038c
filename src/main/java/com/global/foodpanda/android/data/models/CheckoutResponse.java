/*
 * Holds the checkout result the server sends as JSON, mapped field by field through the Gson
 * names, and carries it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the fields in one fixed order, with the two nested objects passed
 * through their own Parcelable code. Any field added to one of them must be added at the same
 * place in the other.
 */
package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.account.UserData;

import com.google.gson.annotations.SerializedName;

public class CheckoutResponse implements Parcelable{

    @SerializedName("code")
    public final String code;

    @SerializedName("total_value")
    public final double totalValue;

    @SerializedName("delivery_fee")
    public final double deliveryFee;

    @SerializedName("gross_profit")
    public final double grossProfit;

    @SerializedName("expected_delivery_duration")
    public final int expectedDeliveryDuration;

    @SerializedName("number_of_orders")
    public final int numberOfOrders;

    @SerializedName("external_payment_url")
    public final String externalPaymentUrl;

    @SerializedName("hosted_payment_page_redirect")
    public final HostedPaymentData hostedPaymentPageRedirect;

    @SerializedName("customer")
    public final UserData customer;

    @SerializedName("sms_verification_needed")
    public final boolean smsVerificationNeeded;

    /**
     * Every field is final, so this no-argument constructor builds an empty response with zero,
     * false or null in each field.
     */
    public CheckoutResponse() {
        smsVerificationNeeded = false;
        code = null;
        totalValue = 0.D;
        deliveryFee = 0.D;
        grossProfit = 0.D;
        expectedDeliveryDuration = 0;
        numberOfOrders = 0;
        externalPaymentUrl = null;
        hostedPaymentPageRedirect = null;
        customer = null;
    }

    /**
     * Reads back in exactly the order writeToParcel writes: the code, the three doubles, the two
     * ints, the payment URL, the two nested objects, then the SMS flag byte.
     */
    protected CheckoutResponse(Parcel in) {
        code = in.readString();
        totalValue = in.readDouble();
        deliveryFee = in.readDouble();
        grossProfit = in.readDouble();
        expectedDeliveryDuration = in.readInt();
        numberOfOrders = in.readInt();
        externalPaymentUrl = in.readString();
        // The class loader lets the nested Parcelable be rebuilt, and a null written by
        // writeParcelable is read back as null.
        hostedPaymentPageRedirect = in.readParcelable(HostedPaymentData.class.getClassLoader());
        customer = in.readParcelable(UserData.class.getClassLoader());
        smsVerificationNeeded = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeDouble(totalValue);
        dest.writeDouble(deliveryFee);
        dest.writeDouble(grossProfit);
        dest.writeInt(expectedDeliveryDuration);
        dest.writeInt(numberOfOrders);
        dest.writeString(externalPaymentUrl);
        dest.writeParcelable(hostedPaymentPageRedirect, 0);
        dest.writeParcelable(customer, 0);
        // The boolean is stored as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte((byte) (smsVerificationNeeded ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckoutResponse> CREATOR = new Creator<CheckoutResponse>() {
        @Override
        public CheckoutResponse createFromParcel(Parcel in) {
            return new CheckoutResponse(in);
        }

        @Override
        public CheckoutResponse[] newArray(int size) {
            return new CheckoutResponse[size];
        }
    };
}
