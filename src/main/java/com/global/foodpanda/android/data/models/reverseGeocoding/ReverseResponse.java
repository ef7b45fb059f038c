/*
 * Extends City with the main area found by reverse geocoding. City's fields are parceled first
 * through the superclass, then the main area.
 */
package com.global.foodpanda.android.data.models.reverseGeocoding;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.City;

import com.google.gson.annotations.SerializedName;

public class ReverseResponse extends City {

    public static final Parcelable.Creator<ReverseResponse> CREATOR = new Parcelable.Creator<ReverseResponse>() {
        @Override
        public ReverseResponse createFromParcel(Parcel source) {
            return new ReverseResponse(source);
        }

        @Override
        public ReverseResponse[] newArray(int size) {
            return new ReverseResponse[size];
        }
    };

    @SerializedName("main_area")
    private AreaReverse mainArea;

    public ReverseResponse() {
    }

    protected ReverseResponse(Parcel in) {
        // super(in) must run first and consume City's part of the parcel, because writeToParcel
        // calls super before it writes mainArea. Both sides must keep this order.
        super(in);
        this.mainArea = in.readParcelable(AreaReverse.class.getClassLoader());
    }

    public AreaReverse getMainArea() {
        return mainArea;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mainArea, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
