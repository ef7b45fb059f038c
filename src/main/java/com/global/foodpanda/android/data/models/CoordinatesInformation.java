package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Contains the information of one geometry.
 * It also implements interface Parcelable.
 * <p/>
 */
public class CoordinatesInformation implements Parcelable {

    /**
     * Holds one geometry from the API: its type name and the ordered list of points.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("coordinates")
    ArrayList<Coordinates> coordinates;

    /**
     * protected constructor used by the Parcelable CREATOR
     *
     * @param pc passed in by the CREATOR
     */
    protected CoordinatesInformation(Parcel pc) {
        type = pc.readString();
        // Each point is rebuilt through Coordinates.CREATOR.
        coordinates = pc.createTypedArrayList(Coordinates.CREATOR);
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
     * @param flags write flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(coordinates);
    }

    /**
     * Parcelable creator
     */
    public static final Creator<CoordinatesInformation> CREATOR = new Parcelable.Creator<CoordinatesInformation>() {

        @Override
        public CoordinatesInformation[] newArray(int size) {
            return new CoordinatesInformation[size];
        }

        @Override
        public CoordinatesInformation createFromParcel(Parcel source) {
            return new CoordinatesInformation(source);
        }
    };

    /**
     * Convert the Coordinates to LatLng so that they can be set on a google map
     *
     * @return ArrayList of LatLng type
     */
    public ArrayList<LatLng> toLatLngs() {
        ArrayList<LatLng> latLngs = new ArrayList<>();
        // Requires a non-null list whose points all have latitude and longitude set; a null value
        // throws while unboxing. An empty list gives an empty result.
        for (Coordinates coordinate : coordinates) {
            latLngs.add(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
        }
        return latLngs;
    }
}
