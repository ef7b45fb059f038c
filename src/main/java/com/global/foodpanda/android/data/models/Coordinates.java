package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a Coordinate which has a latitude
 * and a longitude
 * <p/>
 */
public class Coordinates implements Parcelable {

    private String title;

    /**
     * Either may be null for a point not yet placed.
     */
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    private int index;

    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<Coordinates> CREATOR = new Parcelable.Creator<Coordinates>() {

        @Override
        public Coordinates createFromParcel(Parcel source) {
            return new Coordinates(source);
        }

        @Override
        public Coordinates[] newArray(int size) {
            return new Coordinates[size];
        }
    };


    /**
     * Restore the object from the serialized version
     *
     * @param pc for restoring
     */
    protected Coordinates(Parcel pc) {
        // Restored in the same order writeToParcel writes them.
        index = pc.readInt();
        title = pc.readString();
        latitude = (Double) pc.readValue(Double.class.getClassLoader());
        longitude = (Double) pc.readValue(Double.class.getClassLoader());
    }

    /**
     * Index -1 and an empty title mark a point not yet placed in a list.
     */
    public Coordinates() {
        latitude = null;
        longitude = null;
        index = -1;
        title = "";
    }

    /**
     * Parcelable interface implementation
     *
     * @return integer
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable interface implementation
     *
     * @param dest  parcel object
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(title);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    /**
     * Takes primitives, so coordinates built here always hold non-null values.
     */
    public Coordinates(double startLat, double startLong) {
        latitude = startLat;
        longitude = startLong;
        index = -1;
        title = "";
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
