/*
 * Holds a wallet's pending and confirmed credit counts, read by Gson and passed between Android
 * components as a Parcelable. Both ints are written and read in the same order: pending, then
 * confirmed.
 */
package com.global.foodpanda.android.data.models.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class WalletBalance implements Parcelable {
    @SerializedName("pending_credits")
    public final int pendingCredits;
    @SerializedName("confirmed_credits")
    public final int confirmedCredits;

    /**
     * Both counts start at zero until Gson fills them.
     */
    public WalletBalance() {
        pendingCredits = 0;
        confirmedCredits = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pendingCredits);
        dest.writeInt(this.confirmedCredits);
    }

    protected WalletBalance(Parcel in) {
        this.pendingCredits = in.readInt();
        this.confirmedCredits = in.readInt();
    }

    public static final Creator<WalletBalance> CREATOR = new Creator<WalletBalance>() {
        @Override
        public WalletBalance createFromParcel(Parcel source) {
            return new WalletBalance(source);
        }

        @Override
        public WalletBalance[] newArray(int size) {
            return new WalletBalance[size];
        }
    };

    @Override
    public int hashCode() {
        // Hashes the string "pending_confirmed"; for 3 and 5 it is the absolute hash of "3_5".
        // Equal balances build equal strings, so their hashes agree.
        return Math.abs(TextUtils.concat(String.valueOf(pendingCredits), "_", String.valueOf(confirmedCredits)).hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WalletBalance) {
            return pendingCredits == ((WalletBalance) obj).pendingCredits && confirmedCredits == ((WalletBalance) obj).confirmedCredits;
        }
        // An argument that is not a WalletBalance falls back to identity comparison, which is
        // false for it.
        return super.equals(obj);
    }
}
