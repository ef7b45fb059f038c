/*
 * Holds one social login link for an account: which platform it belongs to and whether it is
 * active, filled by Gson from platform_name and is_active. Instances move between Android
 * components as Parcelables, and writeToParcel and the Parcel constructor agree on the order:
 * platform name first, then the active flag. Equality and hashing use both fields.
 */
package com.global.foodpanda.android.data.models.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SocialConnect implements Parcelable {

    @SerializedName("is_active")
    public final boolean active;
    @SerializedName("platform_name")
    public final String platformName;
    public static final Creator<SocialConnect> CREATOR;

    /**
     * Starts inactive with a null platform name; Gson sets the real values from JSON after
     * construction.
     */
    public SocialConnect() {
        this.active = false;
        this.platformName = null;
    }

    protected SocialConnect(Parcel in) {
        this.platformName = in.readString();
        this.active = in.readByte() != 0;
    }

    public int describeContents() {
        return 0;
    }

    public int hashCode() {
        int result = this.platformName != null ? this.platformName.hashCode() : 0;
        // Example: an active link for platform "x" hashes to 31 * "x".hashCode() + 1, and a null
        // name adds 0.
        result = 31 * result + (this.active ? 1 : 0);
        return result;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            SocialConnect that = (SocialConnect) o;
            if (this.active != that.active) {
                return false;
            } else {
                // Two null platform names count as equal.
                return this.platformName != null ? this.platformName.equals(that.platformName) : that.platformName == null;
            }
        } else {
            return false;
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.platformName);
        dest.writeByte((byte) (this.active ? 1 : 0));
    }

    static {
        // The framework calls createFromParcel and newArray, which forward to fromParcel and
        // createArray.
        CREATOR = new Creator() {
            public SocialConnect fromParcel(Parcel source) {
                return new SocialConnect(source);
            }

            public SocialConnect[] createArray(int size) {
                return new SocialConnect[size];
            }

            @Override
            public Object[] newArray(int size) {
                return createArray(size);
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return fromParcel(source);
            }
        };
    }
}
