package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

/**
 * This class contains the current language data.
 * It implements also the interface Parcelable.
 * <p/>
 */
public class Language implements Parcelable {

    @SerializedName("language_id")
    private int languageId;

    @SerializedName("name")
    private String name;

    @SerializedName("language_code")
    private String languageCode;

    /**
     * Maps codes whose first part is not a language code to a locale with the language intended,
     * for example "br_BR" to "pt_BR".
     */
    private static final HashMap<String, String> localeAliases;

    static {
        // maps locale codes to the locale whose language part is used
        localeAliases = new HashMap<>();
        localeAliases.put("ar_AR", "es_AR");
        localeAliases.put("br_BR", "pt_BR");
        localeAliases.put("cl_CL", "es_CL");
        localeAliases.put("co_CO", "es_CO");
        localeAliases.put("cz_CZ", "cs_CZ");
        localeAliases.put("my_MY", "ms_MY");
        localeAliases.put("ch_MY", "zh_MY");
        localeAliases.put("mx_MX", "es_MX");
        localeAliases.put("pe_PE", "es_PE");
        localeAliases.put("sa_SA", "ar_SA");
        localeAliases.put("tw_TW", "zh_TW");
        localeAliases.put("ua_UA", "uk_US");
        localeAliases.put("ve_VE", "es_VE");
        localeAliases.put("ae_AE", "ar_AE");
        localeAliases.put("vn_VN", "vi_VN");
        localeAliases.put("cn_SG", "zh_SG");
    }

    /**
     * Language default constructor
     */
    public Language() {
    }

    /**
     * Language constructor
     *
     * @param locale String
     * @param name   String
     * @param id     int
     */
    public Language(String locale, String name, int id) {
        this.languageCode = locale;
        this.name = name;
        this.languageId = id;
    }

    /**
     * Language constructor
     *
     * @param pc Language Object
     */
    public Language(Parcel pc) {
        languageId = pc.readInt();
        name = pc.readString();
        languageCode = pc.readString();
    }

    /**
     * Gets the language.
     *
     * @return the language
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Gets the language.
     *
     * @return the language
     */
    public String getLanguage() {

        return extractLanguage(languageCode);
    }

    /**
     * Is to return the double chars language code e.g. de, en, es, nl
     *
     * @param code the locale code
     * @return the language part, or an empty string if code is null
     */
    public static String extractLanguage(final String code) {
        // A null code gives "", and an unlisted code is used as given.
        String language = "";
        if (code != null) {
            language = localeAliases.containsKey(code) ? localeAliases.get(code) : code;
            // Keeps the part before the first "_", for example "cs_CZ" gives "cs"; a code with no
            // "_" is returned whole.
            if (language.contains("_"))
                language = language.substring(0, language.indexOf("_"));
        }
        return language;
    }

    /**
     * Gets the language id
     *
     * @return the language id
     */
    public int getLanguageId() {
        return languageId;
    }

    /**
     * Is to return the two chars country code e.g. DE, US, ES, NL
     *
     * @param code the locale code
     * @return the country part, or an empty string if code is null
     */
    public static String extractCountry(final String code) {
        String country = "";
        if (code != null) {
            // Takes everything after the first "_", for example "es_AR" gives "AR"; aliases are
            // not applied, and a code with no "_" is returned whole.
            country = code.contains("_") ? code.substring(code.indexOf("_") + 1, code.length()) : code;
        }
        return country;
    }

    /**
     * Gets the language name.
     *
     * @return the language name
     */
    public String getName() {
        return name;
    }

    /**
     * Hash code builder
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // two languages are the same if they have the same id and same iso code
        String mid = languageId + "_" + languageCode;
        return mid.hashCode();
    }

    /**
     * Equals
     *
     * @param obj Object
     * @return boolean
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof Language) {
            // A null languageCode on this object throws here, while hashCode copes with null.
            return (languageId == ((Language) obj).languageId && languageCode.equals(((Language) obj).languageCode));
        }
        return false;
    }

    /**
     * To string
     *
     * @return String
     */
    @Override
    public String toString() {
        return name;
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
     * @param flags integer
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, name, code.
        dest.writeInt(languageId);
        dest.writeString(name);
        dest.writeString(languageCode);
    }

    /**
     * Parcelable creator
     */
    public static final Creator<Language> CREATOR = new Creator<Language>() {

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }

        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }
    };
}
