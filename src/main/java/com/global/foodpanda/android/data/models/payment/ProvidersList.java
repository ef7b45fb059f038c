/*
 * Wraps the providers array of a JSON response as DPObject key/value pairs and carries it through
 * Parcels by way of DPObject.CREATOR.
 */
package com.global.foodpanda.android.data.models.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ProvidersList implements Parcelable {
    public static final Parcelable.Creator<ProvidersList> CREATOR = new Parcelable
            .Creator<ProvidersList>() {
        @Override
        public ProvidersList createFromParcel(Parcel source) {
            return new ProvidersList(source);
        }

        @Override
        public ProvidersList[] newArray(int size) {
            return new ProvidersList[size];
        }
    };

    @SerializedName("providers")
    ArrayList<DPObject> providers;

    protected ProvidersList(Parcel in) {
        // writeTypedList and createTypedArrayList pair up: a count followed by each DPObject's key
        // and value. A null list stays null.
        providers = in.createTypedArrayList(DPObject.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(providers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<DPObject> getProviders() {
        return providers;
    }
}
