/*
 * Holds the mobile numbers from a JSON mobiles array and can turn them into key/value DPObject
 * entries, the same shape the provider and card lists use. The numbers are parceled as a plain
 * string list.
 */
package com.global.foodpanda.android.data.models.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Represents list of mobile number
 */
public class MobileNumbersList implements Parcelable {
    public static final Parcelable.Creator<MobileNumbersList> CREATOR = new Parcelable
            .Creator<MobileNumbersList>() {
        @Override
        public MobileNumbersList createFromParcel(Parcel source) {
            return new MobileNumbersList(source);
        }

        @Override
        public MobileNumbersList[] newArray(int size) {
            return new MobileNumbersList[size];
        }
    };

    /**
     * Builds a fresh list in the order of mobiles and gives each number a DPObject whose key and
     * value are both that number. For the numbers "111" and "222" the result has two entries,
     * 111/111 and 222/222. Duplicate numbers stay as separate entries.
     */
    public ArrayList<DPObject> toDpObjects() {
        ArrayList<DPObject> dpObjects = new ArrayList<>();
        for (String number : mobiles ) {
            DPObject dpObject = new DPObject();
            dpObject.setKey(number);
            dpObject.setValue(number);
            dpObjects.add(dpObject);
        }
        return dpObjects;
    }

    @SerializedName("mobiles")
    ArrayList<String> mobiles;

    protected MobileNumbersList(Parcel in) {
        mobiles = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.mobiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
