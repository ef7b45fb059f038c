/*
 * Gson-mapped country with mobile and country codes, plus a display name derived from the code.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.Locale;

public class Country2 {
    @SerializedName("mobileCode")
    private String mobileCode;
    @SerializedName("countryCode")
    private String countryCode;

    private String displayCountry;

    public String getMobileCode() {
        return mobileCode;
    }

    public String getDisplayCountry() {
        if (displayCountry == null) {
            // Built lazily from a Locale with an empty language and this country code, named for
            // the default display locale, and then cached; a null code makes the Locale
            // constructor throw.
            displayCountry = new Locale("", getCountryCode()).getDisplayCountry();
        }
        return displayCountry;
    }

    public String getCountryCode() {
        return countryCode;
    }

}
