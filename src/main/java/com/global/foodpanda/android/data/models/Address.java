/*
 * Holds one saved address in three forms: JSON from the server through the deserializer, a Parcel
 * for passing between screens, and the getters used by checkout. KNOWN_KEYS is built once, by
 * reflection, from the SerializedName values. The deserializer uses it to split a response into
 * mapped fields and free form values. writeToParcel and the Parcel constructor must stay field for
 * field in the same order, including the count-prefixed form value pairs.
 */
package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.CustomerSession;

/**
 * A saved delivery address of the customer. Besides its known fields, the server sends the values
 * of the country's address form fields as plain top-level keys; the deserializer keeps those as
 * the form values.
 */
public class Address implements Parcelable, Comparable<Address> {

    @SerializedName("id")
    private int id;

    @SerializedName("city")
    private City city;

    @SerializedName("area")
    private Area area;

    @SerializedName("district")
    private Area district;

    @SerializedName("address_line1")
    private String addressLine;

    @SerializedName("description")
    private String description;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("customer_latitude")
    private Double customerLatitude;

    @SerializedName("customer_longitude")
    private Double customerLongitude;

    /**
     * A TreeMap keeps the form values sorted by key, so they are iterated and parcelled in key
     * order.
     */
    @SerializedName("form_values")
    private TreeMap<String, String> formValues = new TreeMap<>();

    /**
     * Reads an address from the API: the known keys through the model's own mapping, every other
     * plain value into the form values.
     */
    public static final JsonDeserializer<Address> deserializer = new JsonDeserializer<Address>() {
        @Override
        public Address deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A new plain Gson with no custom adapters registered, so parsing the known fields
            // does not call back into this method.
            Address address = new Gson().fromJson(json, Address.class);
            if (address != null && json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                    // Only strings, numbers and booleans become form values; objects, arrays and
                    // JSON null are not primitives and are skipped. Example: {"id": 4, "floor": 2,
                    // "city": {...}} keeps "floor" as "2", since id is a known key and city is an
                    // object.
                    if (entry.getValue().isJsonPrimitive() && !KNOWN_KEYS.contains(entry.getKey())) {
                        address.formValues.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
            return address;
        }
    };

    /**
     * Filled by the static block below when the class loads. The deserializer reads it only when
     * called, by which time the block has run.
     */
    private static final Set<String> KNOWN_KEYS = new HashSet<>();

    static {
        for (Field field : Address.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(SerializedName.class)) {
                // Includes "form_values", so an incoming key of that name is never copied into the
                // form values as a plain entry.
                KNOWN_KEYS.add(field.getAnnotation(SerializedName.class).value());
            }
        }
    }

    /**
     * Instantiates a new address.
     */
    public Address() {
        //default for serialize
    }

    protected Address(Parcel pc) {
        // Order must match writeToParcel.
        id = pc.readInt();
        city = pc.readParcelable(City.class.getClassLoader());
        area = pc.readParcelable(Area.class.getClassLoader());
        district = pc.readParcelable(Area.class.getClassLoader());
        addressLine = pc.readString();
        description = pc.readString();
        latitude = pc.readDouble();
        longitude = pc.readDouble();
        // readValue gives back the null that was written for a missing pin.
        customerLatitude = (Double) pc.readValue(Double.class.getClassLoader());
        customerLongitude = (Double) pc.readValue(Double.class.getClassLoader());
        int count = pc.readInt();
        for (int i = 0; i < count; i++) {
            formValues.put(pc.readString(), pc.readString());
        }
    }

    public int getId() {
        return id;
    }

    public City getCity() {
        return city;
    }

    public int getCityId() {
        // 0 stands for a missing city.
        return city != null ? city.getId() : 0;
    }

    public Area getArea() {
        return area;
    }

    public int getAreaId() {
        return area != null ? area.getId() : 0;
    }

    /**
     * @return the code of the voucher the current cart holds while it delivers to this address,
     * the one to check again for it; null when there is none
     */
    public String getVoucherCode() {
        ShoppingCart cart = ShoppingCart.getCurrent();
        // The cart must hold this very object, compared by reference. An equal address read again
        // from a parcel or from the server gives null.
        return cart != null && cart.getAddress() == this && cart.getVoucher() != null ? cart.getVoucher().code : null;
    }

    /**
     * @return the district (the parent area of the address's area), null where the country has none
     */
    public Area getDistrict() {
        return district;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return the latitude of the customer's pin, null when no pin is set
     */
    public Double getCustomerLatitude() {
        return customerLatitude;
    }

    public void setCustomerLatitude(Double customerLatitude) {
        this.customerLatitude = customerLatitude;
    }

    /**
     * @return the longitude of the customer's pin, null when no pin is set
     */
    public Double getCustomerLongitude() {
        return customerLongitude;
    }

    public void setCustomerLongitude(Double customerLongitude) {
        this.customerLongitude = customerLongitude;
    }

    public boolean hasCustomerCoordinates() {
        return customerLatitude != null && customerLongitude != null;
    }

    /**
     * An address needs no pin when the country does not use the customer location pin.
     */
    public boolean hasPinLocation() {
        return hasCustomerCoordinates()
                || !CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isCustomerLocationPinEnabled();
    }

    /**
     * An order can be placed to the address once it has its city, its area and an address line.
     */
    public boolean isReadyForCheckout() {
        // A null or empty address line fails the check; district and coordinates are not required.
        return city != null && area != null && !TextUtils.isEmpty(addressLine);
    }

    /**
     * @return the values of the address form fields, keyed by field name
     */
    public Map<String, String> getFormValues() {
        // The live map is returned, so a caller's changes show up in this address and in its
        // parcel.
        return formValues;
    }

    /**
     * Addresses sort by id, so in the order they were saved.
     */
    @Override
    public int compareTo(Address another) {
        // Ids 3 and 7 give -1, 7 and 3 give 1, and equal ids give 0.
        return id < another.id ? -1 : (id == another.id ? 0 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeParcelable(city, flags);
        dest.writeParcelable(area, flags);
        dest.writeParcelable(district, flags);
        dest.writeString(addressLine);
        dest.writeString(description);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // writeValue tags the type, so a null pin survives the round trip.
        dest.writeValue(customerLatitude);
        dest.writeValue(customerLongitude);
        // The count goes first so the Parcel constructor knows how many key and value strings to
        // read back.
        dest.writeInt(formValues.size());
        for (Map.Entry<String, String> entry : formValues.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }

        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }
    };
}
