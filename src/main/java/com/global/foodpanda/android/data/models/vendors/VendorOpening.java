/*
 * Holds one opening entry of a vendor, a day and its list of time strings. Gson fills it from the
 * "day" and "time" keys, and it passes between Android components as a Parcelable; getTimesText
 * turns the times into display text.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class VendorOpening implements Parcelable {

    @SerializedName("day")
    private final String day;
    @SerializedName("time")
    private final ArrayList<String> times;

    public VendorOpening() {
        this.day = null;
        this.times = new ArrayList<>();
    }

    public static final Creator<VendorOpening> CREATOR = new Creator<VendorOpening>() {
        @Override
        public VendorOpening createFromParcel(Parcel parcel) {
            return new VendorOpening(parcel);
        }

        @Override
        public VendorOpening[] newArray(int i) {
            return new VendorOpening[i];
        }
    };

    /**
     * Reads the day and then the string list, the same order writeToParcel writes them, so the two
     * orders must change together.
     */
    protected VendorOpening(Parcel parcel) {
        this.day = parcel.readString();
        this.times = parcel.createStringArrayList();
    }

    /**
     * Appends a newline after every entry, so ["9-12","14-18"] gives "9-12\n14-18\n"; a null or
     * empty list gives "".
     */
    public String getTimesText() {
        String timesText = "";
        if (times != null) {
            for (String time : times) {
                timesText += time + "\n";
            }
        }
        return timesText;
    }

    public String getDay() {
        return day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.day);
        dest.writeStringList(this.times);

    }
}
