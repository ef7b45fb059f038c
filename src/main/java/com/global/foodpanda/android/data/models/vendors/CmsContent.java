/*
 * Holds a vendor's hero banner, logo and wide-logo image references from JSON and parcels them.
 * EMPTY is a shared instance whose three fields are empty strings, for use when a vendor has no
 * such content.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CmsContent implements Parcelable {

    /**
     * Can be shared freely because every field is a final String.
     */
    public static final CmsContent EMPTY = new CmsContent();

    @SerializedName("vendor_hero_banner")
    public final String vendorHeroBanner;

    @SerializedName("vendor_logo")
    public final String vendorLogo;

    @SerializedName("vendor_wide_logo")
    public final String vendorWideLogo;

    public CmsContent() {
        vendorHeroBanner = "";
        vendorLogo = "";
        vendorWideLogo = "";
    }

    /**
     * Reads logo, hero banner, then wide logo. This is the same order writeToParcel uses, though
     * it differs from the order the fields are declared in.
     */
    protected CmsContent(final Parcel in) {
        vendorLogo = in.readString();
        vendorHeroBanner = in.readString();
        vendorWideLogo = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(vendorLogo);
        dest.writeString(vendorHeroBanner);
        dest.writeString(vendorWideLogo);
    }

    public String getVendorWideLogo() {
        return vendorWideLogo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CmsContent> CREATOR = new Creator<CmsContent>() {
        @Override
        public CmsContent createFromParcel(final Parcel in) {
            return new CmsContent(in);
        }

        @Override
        public CmsContent[] newArray(final int size) {
            return new CmsContent[size];
        }
    };

}
