/*
 * Gson reads a served country from JSON, and a Parcel carries it between components. Identity
 * rests on the code alone: equals and hashCode both use it, so entries with the same code but a
 * different name or URL count as one in sets and maps. compareTo orders by name instead,
 * regardless of the code. The Parcel constructor reads the six strings in the exact order
 * writeToParcel writes them.
 */
package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A country the app serves, as listed by the countries request. Its url is the base URL of the
 * country's API.
 */
public class Country implements Parcelable, Comparable<Country> {

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    @SerializedName("currency_symbol")
    private String currencySymbol;

    @SerializedName("dial_code")
    private String dialCode;

    @SerializedName("flag_url")
    private String flagUrl;

    /**
     * Instantiates a new country.
     */
    public Country() {
        //default for serialize
    }

    public Country(String code, String name, String url, String currencySymbol, String dialCode, String flagUrl) {
        this.code = code;
        this.name = name;
        this.url = url;
        this.currencySymbol = currencySymbol;
        this.dialCode = dialCode;
        this.flagUrl = flagUrl;
    }

    /**
     * Copy constructor.
     *
     * @param country the country to copy
     */
    public Country(Country country) {
        // Only the six String references are copied, and Strings are immutable, so the copy and
        // the source share nothing that can change.
        this(country.code, country.name, country.url, country.currencySymbol, country.dialCode, country.flagUrl);
    }

    protected Country(Parcel pc) {
        // Order must match writeToParcel.
        code = pc.readString();
        name = pc.readString();
        url = pc.readString();
        currencySymbol = pc.readString();
        dialCode = pc.readString();
        flagUrl = pc.readString();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the base URL of the country's API
     */
    public String getUrl() {
        return url;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    @Override
    public boolean equals(final Object obj) {
        // A null code matches only another null code, because TextUtils.equals treats two nulls as
        // equal.
        if (obj instanceof Country)
            return TextUtils.equals(code, ((Country) obj).code);
        // Any other type falls back to Object identity, which is always false here because obj is
        // not a Country.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // A null code hashes to zero, which matches equals, where null codes equal each other.
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Countries sort by name, ignoring case.
     */
    @Override
    public int compareTo(Country another) {
        // Null names compare as empty strings, so they sort first. For example, "malaysia" and
        // "Malaysia" compare equal, and "Bangladesh" sorts before "cambodia".
        return String.CASE_INSENSITIVE_ORDER.compare(name != null ? name : "", another.name != null ? another.name : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(currencySymbol);
        dest.writeString(dialCode);
        dest.writeString(flagUrl);
    }

    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }

        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }
    };
}
