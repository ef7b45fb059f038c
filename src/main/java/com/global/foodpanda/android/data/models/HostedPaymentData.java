/*
 * Describes a hosted payment page request: the target URL, the method and a map of string
 * parameters. It is parsed from JSON by Gson and written as a nested Parcelable inside a checkout
 * response.
 */
package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

public class HostedPaymentData implements Parcelable {

    @SerializedName("url")
    private String url;

    @SerializedName("method")
    private String method;

    @SerializedName("parameters")
    private HashMap<String, String> parameters;

    public HostedPaymentData(Parcel in) {
        url = in.readString();
        method = in.readString();
        // readHashMap rebuilds the entries that writeMap stored, and a null map is read back as
        // null.
        parameters = in.readHashMap(String.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Returns the stored map itself, so any change the caller makes also changes this object's
     * parameters.
     */
    public HashMap<String, String> getParameters() {
        return parameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(method);
        dest.writeMap(parameters);
    }

    public static final Creator<HostedPaymentData> CREATOR = new Creator<HostedPaymentData>() {
        @Override
        public HostedPaymentData createFromParcel(Parcel in) {
            return new HostedPaymentData(in);
        }

        @Override
        public HostedPaymentData[] newArray(int size) {
            return new HostedPaymentData[size];
        }
    };
}
