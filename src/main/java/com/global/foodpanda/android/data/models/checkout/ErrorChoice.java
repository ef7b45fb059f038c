/*
 * Pairs a menu choice with an error code and a count. The fields are package-private, so classes
 * in the checkout package read them directly, while getChoice and getCount expose the choice and
 * the count elsewhere. Parceling carries the choice first and then the count.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.vendors.Choice;

public class ErrorChoice implements Parcelable {
    int code, count;
    Choice choice;

    public ErrorChoice(int code, int count, Choice choice) {
        this.code = code;
        this.count = count;
        this.choice = choice;
    }

    protected ErrorChoice(Parcel in) {
        // Choice's class loader lets the nested Parcelable be resolved.
        this.choice = in.readParcelable(Choice.class.getClassLoader());
        this.count = in.readInt();
    }

    public Choice getChoice() {
        return choice;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.choice, flags);
        dest.writeInt(this.count);
    }

    public static final Creator<ErrorChoice> CREATOR = new Creator<ErrorChoice>() {
        @Override
        public ErrorChoice createFromParcel(Parcel source) {
            return new ErrorChoice(source);
        }

        @Override
        public ErrorChoice[] newArray(int size) {
            return new ErrorChoice[size];
        }
    };

}
