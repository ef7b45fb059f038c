/*
 * Carries a promotional banner's title, subtitle, image URL and deeplink as Gson-mapped strings
 * with no getters, and passes them through a Parcel. The Parcel constructor reads the four strings
 * in the order writeToParcel writes them, so a new field must be added at the same position in
 * both.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Banner implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("deeplink")
    private String deeplink;

    public Banner(final Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        imageUrl = in.readString();
        deeplink = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(imageUrl);
        dest.writeString(deeplink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds banners from a Parcel through this creator, which calls the Parcel
     * constructor.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(final Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(final int size) {
            return new Banner[size];
        }
    };
}
