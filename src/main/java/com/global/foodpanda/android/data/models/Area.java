/*
 * Models a delivery area and, with the same fields, an address search result, in the same three
 * forms as an address: Gson fields, a Parcel layout and getters. Identity rests on the id when it
 * is positive and on the coordinates otherwise, with equals and hashCode kept in step. Ordering
 * and display rest on the label from toString. getLocation turns an area into the JSON location
 * that a cart carries.
 */
package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.support.v4.util.ObjectsCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery area of a city. Areas may hold sub areas of the same type; an address search result
 * is an area too, carrying the address texts and the id of its extended details.
 */
public class Area implements Parcelable, Comparable<Area> {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("city_id")
    private int cityId;

    @SerializedName("city_name")
    private String cityName;

    /**
     * 0 when the server omits the parent, since int fields keep their default.
     */
    @SerializedName("parent_id")
    private int parentId;

    @SerializedName("parent_name")
    private String parentName;

    /**
     * Nested areas of the same type; null when the server sends none.
     */
    @SerializedName("sub_areas")
    private ArrayList<Area> subAreas;

    /**
     * Boxed so that a missing coordinate stays null instead of becoming 0.
     */
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("tracking_id")
    private String trackingId;

    @SerializedName("code")
    private String code;

    @SerializedName("postcode")
    private String postcode;

    @SerializedName("formatted_address")
    private String formattedAddress;

    @SerializedName("description")
    private String description;

    @SerializedName("title")
    private String title;

    @SerializedName("address_line1")
    private String addressLine1;

    @SerializedName("extended_details_id")
    private String detailsUrl;

    @SerializedName("display_name")
    private String displayName;

    /**
     * Instantiates a new area.
     */
    public Area() {
        //default for serialize
    }

    protected Area(Parcel pc) {
        // Order must match writeToParcel.
        id = pc.readInt();
        name = pc.readString();
        cityId = pc.readInt();
        cityName = pc.readString();
        parentId = pc.readInt();
        parentName = pc.readString();
        // createTypedArrayList reads back the list written by writeTypedList, a null list
        // included, and builds each sub area through CREATOR, so sub areas parcel recursively.
        subAreas = pc.createTypedArrayList(Area.CREATOR);
        latitude = (Double) pc.readValue(Double.class.getClassLoader());
        longitude = (Double) pc.readValue(Double.class.getClassLoader());
        trackingId = pc.readString();
        code = pc.readString();
        postcode = pc.readString();
        formattedAddress = pc.readString();
        description = pc.readString();
        title = pc.readString();
        addressLine1 = pc.readString();
        detailsUrl = pc.readString();
        displayName = pc.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public ArrayList<Area> getSubAreas() {
        return subAreas;
    }

    /**
     * @return the latitude, null when the area has no coordinates
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * @return the longitude, null when the area has no coordinates
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * @return the latitude, 0 when the area has no coordinates
     */
    public double getLatitudeValue() {
        // A missing coordinate reads as 0 here; use getLatitude when absence must be told apart
        // from 0.
        return latitude != null ? latitude : 0;
    }

    /**
     * @return the longitude, 0 when the area has no coordinates
     */
    public double getLongitudeValue() {
        return longitude != null ? longitude : 0;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getCode() {
        return code;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    /**
     * @return the id of the extended details of an address search result, null for plain areas
     */
    public String getDetailsUrl() {
        return detailsUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The location sent with a cart: the area id when there is one, and the coordinates when
     * known.
     */
    public JSONObject getLocation() {
        // A new object on each call, so callers may add to it.
        JSONObject location = new JSONObject();
        try {
            // Ids of 0 or below are left out. Example: id 12 with no coordinates gives
            // {"area_id":12}, while id 0 at 1.5, 2.5 gives only latitude and longitude.
            if (id > 0) {
                location.put("area_id", id);
            }
            // Coordinates are sent only as a pair; if one is missing, neither is sent.
            if (latitude != null && longitude != null) {
                location.put("latitude", latitude.doubleValue());
                location.put("longitude", longitude.doubleValue());
            }
        } catch (JSONException e) {
            // put only fails for non-finite numbers, which coordinates are not
        }
        return location;
    }

    /**
     * Areas with an id are equal when their ids are; areas without one (a located address) when
     * their coordinates are.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof Area) {
            Area other = (Area) obj;
            // Different ids are never equal, whatever the coordinates.
            if (id != other.id) {
                return false;
            }
            // Equal positive ids settle it. Equal ids of 0 or below fall back to the coordinates,
            // where two nulls match. Example: two areas with id 0 at 1.5, 2.5 are equal; at 1.5,
            // 2.6 they are not.
            return id > 0 || (ObjectsCompat.equals(latitude, other.latitude) && ObjectsCompat.equals(longitude, other.longitude));
        }
        // Anything that is not an Area, null included, goes to an identity comparison and so is
        // never equal.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: positive ids hash to themselves and all others to their coordinates, so
        // equal areas always share a hash.
        if (id > 0) {
            return id;
        }
        // A missing coordinate counts as 0 in the mix.
        return 31 * (latitude != null ? latitude.hashCode() : 0) + (longitude != null ? longitude.hashCode() : 0);
    }

    /**
     * The label shown for the area: its display name when one is set, else its name.
     */
    @Override
    public String toString() {
        // An empty display name counts as unset, so the name shows; the result is null when both
        // are missing.
        return !TextUtils.isEmpty(displayName) ? displayName : name;
    }

    /**
     * Areas sort by their label, ignoring case.
     */
    @Override
    public int compareTo(Area another) {
        String label = toString();
        String otherLabel = another.toString();
        // A null label sorts as the empty string, so unnamed areas come first. Case is ignored, so
        // "alpha" sorts before "Beta".
        return String.CASE_INSENSITIVE_ORDER.compare(label != null ? label : "", otherLabel != null ? otherLabel : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(cityId);
        dest.writeString(cityName);
        dest.writeInt(parentId);
        dest.writeString(parentName);
        dest.writeTypedList(subAreas);
        // writeValue keeps a null coordinate null on the way back.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(trackingId);
        dest.writeString(code);
        dest.writeString(postcode);
        dest.writeString(formattedAddress);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(addressLine1);
        dest.writeString(detailsUrl);
        dest.writeString(displayName);
    }

    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }

        @Override
        public Area createFromParcel(Parcel source) {
            return new Area(source);
        }
    };
}
