package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the location and full reload version numbers sent by the API.
 */
public class ReloadConfiguration implements Parcelable {

    @SerializedName("location_reload_version")
    private int locationReloadVersion;

    @SerializedName("full_reload_version")
    private int fullReloadVersion;

    /**
     * Reads the two versions in the same order writeToParcel writes them.
     */
    public ReloadConfiguration(Parcel in) {
        locationReloadVersion = in.readInt();
        fullReloadVersion = in.readInt();
    }

    public int getLocationReloadVersion() {
        return locationReloadVersion;
    }

    public int getFullReloadVersion() {
        return fullReloadVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locationReloadVersion);
        dest.writeInt(fullReloadVersion);
    }


    public static final Parcelable.Creator<ReloadConfiguration> CREATOR = new Parcelable.Creator<ReloadConfiguration>() {
        @Override
        public ReloadConfiguration createFromParcel(Parcel in) {
            return new ReloadConfiguration(in);
        }

        @Override
        public ReloadConfiguration[] newArray(int size) {
            return new ReloadConfiguration[size];
        }
    };
}
