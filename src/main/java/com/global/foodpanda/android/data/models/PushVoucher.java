package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A voucher received by push. Equality compares voucher codes without regard to case.
 */
public class PushVoucher implements Parcelable {

    @SerializedName("voucher")
    private final String voucherCode;

    @SerializedName("description")
    private final String description;

    @SerializedName("expirationDate")
    private final long expirationTimestamp;

    @SerializedName("countryCode")
    private final String countryCode;

    @SerializedName("devices")
    private ArrayList<String> devices;

    private transient Date expirationDate;

    public PushVoucher(String countryCode, String voucherCode, String description, long expirationTimestamp, ArrayList<String> devices) {
        this.countryCode = countryCode;
        this.voucherCode = voucherCode;
        this.description = description;
        this.expirationTimestamp = expirationTimestamp;
        this.devices = devices;
        getExpirationDate();
    }


    /**
     * Builds the Date lazily from the millisecond timestamp. A timestamp of 0 or less leaves it
     * null.
     */
    public Date getExpirationDate() {
        if (expirationDate == null && expirationTimestamp > 0) {
            expirationDate = new Date(expirationTimestamp);
        }
        return expirationDate;
    }

    /**
     * Reads in the order writeToParcel writes: code, description, timestamp, country, devices.
     */
    public PushVoucher(Parcel in) {
        voucherCode = in.readString();
        description = in.readString();
        expirationTimestamp = in.readLong();
        // Computes the cached Date as soon as the timestamp is known, before the remaining fields
        // are read.
        getExpirationDate();
        countryCode = in.readString();
        devices = in.readArrayList(String.class.getClassLoader());
    }

    /**
     * Returns null for null input or on any parsing error; the error is only printed.
     */
    public static PushVoucher fromJson(String json) {
        try {
            if (json != null) {
                return new Gson().fromJson(json, PushVoucher.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public List<String> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<String> devices) {
        this.devices = devices;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(voucherCode);
        dest.writeString(description);
        dest.writeLong(expirationTimestamp);
        dest.writeString(countryCode);
        dest.writeList(devices);
    }

    public static final Parcelable.Creator<PushVoucher> CREATOR = new Parcelable.Creator<PushVoucher>() {
        @Override
        public PushVoucher createFromParcel(Parcel in) {
            return new PushVoucher(in);
        }

        @Override
        public PushVoucher[] newArray(int size) {
            return new PushVoucher[size];
        }
    };

    public String toJson() {
        return new Gson().toJson(this);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PushVoucher) {
            return ((PushVoucher) o).getVoucherCode().equalsIgnoreCase(this.voucherCode);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        if (voucherCode != null) {
            for (int i = 0; i < voucherCode.length(); i++) {
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(voucherCode.charAt(i)));
            }
        }
        return hash;
    }

    @Override
    public String toString() {
        return description;
    }

    public String getVoucherCode() {
        return voucherCode;
    }
}
