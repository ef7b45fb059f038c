/*
 * Carries server answers about an email address: whether it is known, whether it has a social
 * login and whether it has a password. Gson reads it from JSON, and it travels as a Parcelable
 * with the three flags written as bytes in a fixed order.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EmailDetails implements Parcelable {

    @SerializedName("is_known")
    public final boolean known;
    @SerializedName("has_social_login")
    public final boolean hasSocialLogin;
    @SerializedName("has_password")
    public final boolean hasPassword;

    public EmailDetails(Parcel in) {
        // Each flag is true only for a byte of exactly 1, which is what writeToParcel writes for
        // true.
        known = in.readByte() == 1;
        hasSocialLogin = in.readByte() == 1;
        hasPassword = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (known ? 1 : 0));
        dest.writeByte((byte) (hasSocialLogin ? 1 : 0));
        dest.writeByte((byte) (hasPassword ? 1 : 0));
    }

    public static final Creator<EmailDetails> CREATOR = new Creator<EmailDetails>() {
        @Override
        public EmailDetails createFromParcel(Parcel source) {
            return new EmailDetails(source);
        }

        @Override
        public EmailDetails[] newArray(int size) {
            return new EmailDetails[size];
        }
    };
}
