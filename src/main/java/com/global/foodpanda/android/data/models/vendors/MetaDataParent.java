/*
 * Pairs a vendor id with its MetaData as parsed from JSON, and parcels both.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MetaDataParent implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("metadata")
    private MetaData metadata;

    protected MetaDataParent(final Parcel in) {
        id = in.readInt();
        // readValue pairs with writeValue, which tags the value's type, so a null metadata
        // survives the round trip. The class loader lets the MetaData creator be found, and the
        // cast expects the tagged value to be a MetaData.
        metadata = (MetaData) in.readValue(MetaData.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public MetaData getMetadata() {
        return metadata;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeValue(metadata);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MetaDataParent> CREATOR = new Creator<MetaDataParent>() {
        @Override
        public MetaDataParent createFromParcel(final Parcel in) {
            return new MetaDataParent(in);
        }

        @Override
        public MetaDataParent[] newArray(final int size) {
            return new MetaDataParent[size];
        }
    };
}
