/*
 * Models an area from a reverse-geocoding response: an id, a name, a tracking id and an optional
 * nested sub-area of the same type, so areas can chain. The nested area is parceled recursively
 * through this class's own parcel methods. toArea converts a single level to the app's Area model.
 */
package com.global.foodpanda.android.data.models.reverseGeocoding;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.Area;

import com.google.gson.annotations.SerializedName;

public class AreaReverse implements Parcelable {
    public static final Parcelable.Creator<AreaReverse> CREATOR = new Parcelable
        .Creator<AreaReverse>() {
        @Override
        public AreaReverse createFromParcel(Parcel source) {
            return new AreaReverse(source);
        }

        @Override
        public AreaReverse[] newArray(int size) {
            return new AreaReverse[size];
        }
    };

    @SerializedName("id")
    private int areaId;

    @SerializedName("name")
    private String name;

    @SerializedName("sub_area")
    private AreaReverse subArea;

    @SerializedName("tracking_id")
    private String trackingId;

    public AreaReverse() {
    }

    protected AreaReverse(Parcel in) {
        this.areaId = in.readInt();
        this.name = in.readString();
        // readParcelable needs a class loader that can find this class. A null sub-area written by
        // writeParcelable reads back as null, which ends the chain.
        this.subArea = in.readParcelable(AreaReverse.class.getClassLoader());
        this.trackingId = in.readString();
    }

    public AreaReverse getSubArea() {
        return subArea;
    }

    /**
     * Copies only the id, name and tracking id. The sub-area is not carried over, so callers who
     * need it must take getSubArea and convert it separately.
     */
    public Area toArea() {
        Area area = new Area();
        area.setId(areaId);
        area.setName(name);
        area.setTrackingId(trackingId);
        return area;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.areaId);
        dest.writeString(this.name);
        dest.writeParcelable(this.subArea, flags);
        dest.writeString(this.trackingId);
    }
}
