package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;

import java.util.ArrayList;

import unnamed.PreferencesStore;

/**
 * This class contains all the data for local usage.
 * It implements Parcelable to be serializable.
 */
public class CountryLocalData implements Parcelable {
    /**
     * Local selection state for the chosen country; tags are neither parceled nor copied, so they
     * are lost on both.
     */
    private Country country;
    private City city;
    private Area primaryArea;
    private Area defaultArea;
    private Area selectedArea;
    private ApiConfiguration apiConfiguration;
    private Language language;
    private Address address;
    private ArrayList<String> tags = new ArrayList<>();

    public void setTags(final ArrayList<String> tags) {
        this.tags = tags;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    /**
     * Instantiates a new data local.
     */
    public CountryLocalData() {
    }

    /**
     * Instantiates a new data local.
     *
     * @param pc the parcelable
     */
    public CountryLocalData(Parcel pc) {
        // Order must match writeToParcel; each nested object may be null.
        country = pc.readParcelable(Country.class.getClassLoader());
        city = pc.readParcelable(City.class.getClassLoader());
        primaryArea = pc.readParcelable(Area.class.getClassLoader());
        defaultArea = pc.readParcelable(Area.class.getClassLoader());
        selectedArea = pc.readParcelable(Area.class.getClassLoader());
        apiConfiguration = pc.readParcelable(ApiConfiguration.class.getClassLoader());
        language = pc.readParcelable(Language.class.getClassLoader());
        address = pc.readParcelable(Address.class.getClassLoader());
    }

    /**
     * Is to return the selected Country
     *
     * @return the country
     */
    public Country getCountry() {
        return country;
    }

    /**
     * Sets the country
     *
     * @param country the country to set
     */
    public void setCountry(Country country) {
        this.country = country;
        // A non-null country is also saved to preferences with its API base URL, and a null one
        // leaves the stored choice as it is.
        if (country != null)
            PreferencesStore.setSelectedCountry(country.getCode(), country.getUrl());
    }

    /**
     * Returns the country, or an empty one if none is set.
     *
     * @return the country
     */
    public Country getCountryOrDefault() {
        // A fresh empty country is built on each call, so changes to it are not kept.
        return country != null ? country : new Country("", "", "", "", "", "");
    }

    /**
     * An address, when set, takes precedence over the chosen city.
     */
    public City getEffectiveCity() {
        if (address != null)
            return address.getCity();
        return city;
    }

    /**
     * Gets the city.
     *
     * @return the city
     */
    public City getCity() {
        return city;
    }

    /**
     * Sets the city.
     *
     * @param city the city to set
     */
    public void setCity(City city) {
        this.city = city;
    }

    /**
     * Gets the primary area.
     *
     * @return the primaryArea
     */
    public Area getPrimaryArea() {
        return primaryArea;
    }

    /**
     * Sets the primary area.
     *
     * @param primaryArea the primaryArea to set
     */
    public void setPrimaryArea(Area primaryArea) {
        this.primaryArea = primaryArea;
    }

    /**
     * Gets the default area.
     *
     * @return the defaultArea
     */
    public Area getDefaultArea() {
        return defaultArea;
    }

    /**
     * Sets the default area.
     *
     * @param defaultArea the defaultArea to set
     */
    public void setDefaultArea(Area defaultArea) {
        this.defaultArea = defaultArea;
    }

    /**
     * Gets the selected area.
     *
     * @return the selectedArea
     */
    public Area getSelectedArea() {
        return selectedArea;
    }

    /**
     * Sets the selectedArea
     *
     * @param selectedArea the selectedArea to set
     */
    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
    }

    /**
     * @return the address
     */
    public Address getAddress() {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    public Area getEffectiveArea() {
        // The default area fills in only when the configuration says locations have no address and
        // no area is selected; a set address overrides all of this.
        boolean hasAddress = apiConfiguration != null && apiConfiguration.isLocationHasAddress();
        Area effectiveArea = (this.selectedArea != null ? selectedArea : null);
        if (!hasAddress && effectiveArea == null) {
            effectiveArea = defaultArea;
        }
        return address != null ? address.getArea() : effectiveArea;
    }

    /**
     * Gets the api configuration.
     *
     * @return the ApiConfiguration
     */
    public ApiConfiguration getApiConfiguration() {
        return apiConfiguration;
    }

    /**
     * Gets the country OR default configuration.
     *
     * @return the ApiConfiguration
     */
    public ApiConfiguration getApiConfigurationOrDefault() {
        return apiConfiguration != null ? apiConfiguration : new ApiConfiguration();
    }

    /**
     * Sets the api configuration.
     *
     * @param apiConfiguration the ApiConfiguration to set
     */
    public void setApiConfiguration(ApiConfiguration apiConfiguration) {
        this.apiConfiguration = apiConfiguration;
        // A "home" popup position in any letter case is rewritten to "search". A null
        // configuration throws here, so the argument must not be null.
        if ("home".equalsIgnoreCase(this.apiConfiguration.getRatingPopupPosition())) {
            this.apiConfiguration.setRatingPopupPosition("search");
        }
    }

    /**
     * Gets the language.
     *
     * @return the language
     */
    public Language getLanguage() {
        return language;
    }

    /**
     * Sets the language.
     *
     * @param language the language to set
     */
    public void setLanguage(Language language) {
        this.language = language;
    }

    @Override
    public int hashCode() {
        // Builds a key of area, city, language, country and address ids joined by "_", for example
        // "5_2_1_7_3_DE_42_", then hashes the string. Configuration and tags are not included.
        String tempHashString = "";
        tempHashString += selectedArea != null ? "" + selectedArea.getId() : "";
        tempHashString += "_";
        tempHashString += defaultArea != null ? "" + defaultArea.getId() : "";
        tempHashString += "_";
        tempHashString += primaryArea != null ? "" + primaryArea.getId() : "";
        tempHashString += "_";
        tempHashString += city != null ? "" + city.getId() : "";
        tempHashString += "_";
        tempHashString += language != null ? "" + language.getLanguageId() : "";
        tempHashString += "_";
        String countryPart = country != null ? "" + country.getCode() : "";
        tempHashString += countryPart;
        tempHashString += "_";
        // without an address the country part is repeated
        tempHashString += address != null ? "" + address.getId() : countryPart;
        tempHashString += "_";
        return tempHashString.hashCode();
    }

    /**
     * Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(country, flags);
        dest.writeParcelable(city, flags);
        dest.writeParcelable(primaryArea, flags);
        dest.writeParcelable(defaultArea, flags);
        dest.writeParcelable(selectedArea, flags);
        dest.writeParcelable(apiConfiguration, flags);
        dest.writeParcelable(language, flags);
        dest.writeParcelable(address, flags);
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality compares only hash values, so distinct states that collide on the string hash
        // count as equal.
        if (obj instanceof CountryLocalData)
            return hashCode() == obj.hashCode();
        return super.equals(obj);
    }

    /**
     * Copy.
     *
     * @return the data local
     */
    public CountryLocalData copy() {
        // A shallow copy that shares every nested object with the original; tags are left as a new
        // empty list.
        CountryLocalData cloned = new CountryLocalData();
        cloned.apiConfiguration = apiConfiguration;
        cloned.defaultArea = defaultArea;
        cloned.selectedArea = selectedArea;
        cloned.city = city;
        cloned.country = this.country;
        cloned.language = this.language;
        cloned.primaryArea = this.primaryArea;
        cloned.address = this.address;
        return cloned;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public static final Creator<CountryLocalData> CREATOR = new Creator<CountryLocalData>() {

        @Override
        public CountryLocalData[] newArray(int size) {
            return new CountryLocalData[size];
        }

        @Override
        public CountryLocalData createFromParcel(Parcel source) {
            return new CountryLocalData(source);
        }
    };
}
