/*
 * An immutable error snapshot holding a code, a message and whether a retry is allowed, which can
 * be saved and restored through a Parcel.
 */
package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorHandlerState implements Parcelable {
    public final String message;
    public final boolean retryable;
    public final int errorCode;

    public ErrorHandlerState(int errorCode, String message, boolean retryable) {
        this.errorCode = errorCode;
        this.message = message;
        this.retryable = retryable;
    }

    /**
     * The Parcel order is message, retry flag, then error code. This differs from the
     * constructor's argument order and must match writeToParcel instead.
     */
    private ErrorHandlerState(Parcel in) {
        message = in.readString();
        retryable = in.readInt() == 1;
        errorCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        // The flag travels as an int, and only 1 reads back as true.
        dest.writeInt(retryable ? 1 : 0);
        dest.writeInt(errorCode);
    }

    public static final Creator<ErrorHandlerState> CREATOR = new Creator<ErrorHandlerState>() {
        @Override
        public ErrorHandlerState createFromParcel(Parcel in) {
            return new ErrorHandlerState(in);
        }

        @Override
        public ErrorHandlerState[] newArray(int size) {
            return new ErrorHandlerState[size];
        }
    };
}
