/*
 * Loads a country list from the CountryCodes.json asset on a background task, sorts it by
 * lowercased display name, and answers mobile-code lookups by country code. loadCountries starts
 * the task, which reads the asset with readCountryCodesJson, parses it with Gson and replaces the
 * shared static countries list. Until that finishes the list is empty, so lookups return an empty
 * string.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.global.foodpanda.android.FoodpandaApplication;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DialogOptions {
    /**
     * Replaced as a whole by the loader, not filled in place.
     */
    public static List<Country2> countries = new ArrayList();


    static class LoadCountriesTask extends AsyncTask<Void, Void, Void> {
        private LoadCountriesTask() {
        }


        @Override
        protected Void doInBackground(Void... voidArr) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds Country2
            // objects instead of maps.
            DialogOptions.countries = (List) new Gson().fromJson(DialogOptions.readCountryCodesJson(), new TypeToken<ArrayList<Country2>>() {
            }.getType());
            DialogOptions.prepareCountries();
            return null;
        }
    }


    public static void loadCountries() {
        new LoadCountriesTask().execute(new Void[0]);
    }


    public static String readCountryCodesJson() {
        String json = null;
        try {
            if (FoodpandaApplication.getAppContext() != null) {
                InputStream asset = FoodpandaApplication.getAppContext().getAssets().open("CountryCodes.json");
                // The buffer is sized by available() and filled by a single read, then decoded as
                // UTF-8. Null is returned when there is no application context or the read fails.
                byte[] bytes = new byte[asset.available()];
                asset.read(bytes);
                asset.close();
                json = new String(bytes, "UTF-8");
            }
            return json;
        } catch (IOException e) {
            Logger.logException(e.getMessage(), e);
            return null;
        }
    }


    public static String findMobileCodeByCountryCode(String countryCode) {
        for (Country2 country : countries) {
            // The match ignores case, and the first match wins.
            if (country.getCountryCode().equalsIgnoreCase(countryCode)) {
                return country.getMobileCode();
            }
        }
        return "";
    }


    private static void prepareCountries() {
        for (Country2 country : countries) {
            country.getDisplayCountry();
        }
        sortCountries();
    }


    private static void sortCountries() {
        Collections.sort(countries, createNameComparator());
    }


    private static Comparator<Country2> createNameComparator() {
        return new Comparator<Country2>() {
            @Override
            @SuppressLint({"DefaultLocale"})
            public int compare(Country2 country, Country2 country2) {
                // Lowercasing makes the order ignore letter case, e.g. "bahamas" sorts before
                // "Belgium".
                return country.getDisplayCountry().toLowerCase().compareTo(country2.getDisplayCountry().toLowerCase());
            }
        };
    }
}
