/*
 * Holds a mobile number and whether it has been confirmed, filled by Gson from JSON field names
 * and passed between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * must handle the two fields in the same order: number first, then the flag byte.
 */
package com.global.foodpanda.android.data.models.smsVerification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Verification implements Parcelable {

    @SerializedName("mobile_number")
    private String mobileNumber;
    @SerializedName("mobile_confirmed")
    private boolean mobileConfirmed;

    public Verification(final Parcel in) {
        mobileNumber = in.readString();
        // Only a byte of exactly 1 counts as confirmed, which matches the 1 or 0 that
        // writeToParcel writes.
        mobileConfirmed = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mobileNumber);
        dest.writeByte((byte) (mobileConfirmed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isMobileConfirmed() {
        return mobileConfirmed;
    }

    public static final Creator<Verification> CREATOR = new Creator<Verification>() {
        @Override
        public Verification createFromParcel(final Parcel in) {
            return new Verification(in);
        }

        @Override
        public Verification[] newArray(final int size) {
            return new Verification[size];
        }
    };
}
