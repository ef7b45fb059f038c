package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents the country city
 * <p/>
 */
public class City implements Parcelable {
    /**
     * The id alone decides equality and the hash, so two cities with different names but the same
     * id compare equal.
     */
    @SerializedName("id")
    private int cityId;

    @SerializedName("name")
    private String cityName;

    @SerializedName("is_top_city")
    private boolean topCity;

    /**
     * Written with writeTypedList and read with createTypedArrayList, so a null list reads back as
     * null and elements are rebuilt through Area.CREATOR.
     */
    @SerializedName("main_areas")
    private ArrayList<Area> mainAreas;

    /**
     * protected constructor used by the Parcelable CREATOR
     *
     * @param pc passed in by the CREATOR
     */
    protected City(Parcel pc) {
        // Order must match writeToParcel: id, name, top flag, areas.
        cityId = pc.readInt();
        cityName = pc.readString();
        topCity = pc.readByte() != 0;
        mainAreas = pc.createTypedArrayList(Area.CREATOR);
    }

    /**
     * Gets the city name.
     *
     * @return the city
     */
    public String getName() {
        return cityName;
    }

    /**
     * Sets the city name.
     *
     * @param name the city name to set
     */
    public void setName(String name) {
        this.cityName = name;
    }

    /**
     * Gets the city id.
     *
     * @return the city id
     */
    public int getId() {
        return cityId;
    }

    /**
     * Sets the city id.
     *
     * @param id the city id to set
     */
    public void setId(int id) {
        this.cityId = id;
    }

    /**
     * Checks if is top city.
     *
     * @return true, if is top city
     */
    public boolean isTopCity() {
        return topCity;
    }

    @Override
    public int hashCode() {
        return cityId;
    }

    @Override
    public boolean equals(final Object obj) {
        // Any other type falls back to identity comparison, so it never equals a City.
        if (obj instanceof City)
            return cityId == ((City) obj).cityId;
        return super.equals(obj);
    }

    @Override
    public String toString() {
        // Returns the name, which may be null for a city built with the no-argument constructor.
        return cityName;
    }

    /**
     * Instantiates a new city.
     */
    public City() {
        //default for serialize
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cityId);
        dest.writeString(cityName);
        dest.writeByte((byte) (topCity ? 1 : 0));
        dest.writeTypedList(mainAreas);
    }


    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }

        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }
    };
}
