/*
 * Static store over five SharedPreferences files plus a crypto helper, holding settings, carts,
 * translations, reload configuration, checkouts, counters and encrypted strings. init must run
 * before use. Many methods check for a null field and return a default, but the reload
 * configuration methods, the generic accessors, the encrypted setters, the device id and the
 * attempt counters dereference the fields directly and throw before init. Objects are stored as
 * Gson JSON strings and read back through TypeToken. Many keys are scoped by the selected country
 * code through String.format.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.data.models.CheckoutResponse;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Application preferences
 */
public abstract class PreferencesStore {
    /**
     * Every field stays null until init. clearAll and getPreferences also reassign some of them.
     */
    private static SharedPreferences defaultPrefs = null;
    private static SharedPreferences abandonedCartPrefs = null;
    private static SharedPreferences savedCartPrefs = null;
    private static SharedPreferences translationPrefs = null;
    private static SharedPreferences reloadConfigPrefs = null;
    /**
     * Stays null when CryptoHelper construction throws in init, because that exception is only
     * printed.
     */
    private static CryptoHelper cryptoHelper = null;

    /**
     * Opens the five files, builds the crypto helper, and then runs the one-time legacy migration.
     */
    public static void init(Context appCntext) {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appCntext);
        abandonedCartPrefs = appCntext.getSharedPreferences("abandonedCarts", Context.MODE_PRIVATE);
        savedCartPrefs = appCntext.getSharedPreferences("savedCart", Context.MODE_PRIVATE);
        translationPrefs = appCntext.getSharedPreferences("translations", Context.MODE_PRIVATE);
        reloadConfigPrefs = appCntext.getSharedPreferences("reloadConfiguration", Context.MODE_PRIVATE);
        try {
            cryptoHelper = new CryptoHelper(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last because the migration writes into the cart and translation files assigned
        // above.
        cleanLegacyPrefs();
    }

    /**
     * One-time migration guarded by the cleaned_prefs flag. It moves cart and translation entries
     * out of the default file into their own files under the same keys, then deletes them from the
     * default file.
     */
    private static void cleanLegacyPrefs() {
        if (!defaultPrefs.getBoolean("cleaned_prefs", false)) {
            Map<String, ?> prefsToTest = defaultPrefs.getAll();
            ArrayList<String> toRemove = new ArrayList<>();
            for (Map.Entry<String, ?> entry : prefsToTest.entrySet()) {
                String key = entry.getKey();
                // Cutting the last four characters of the format leaves
                // "translated_strings_languag", which every per-language key contains, so
                // contains() matches all of them.
                String translationKey = "translated_strings_language_%s".substring(0, "translated_strings_language_%s".length() - 4);
                // Exactly "saved_cart" goes to the saved-cart file, and any other key containing
                // it, such as "saved_cart_en", goes to the abandoned-cart file. The cast requires
                // the stored value to be a String, or a ClassCastException is thrown.
                if (key != null && key.contains("saved_cart")) {
                    toRemove.add(key);
                    SharedPreferences prefs = (key.equals("saved_cart") ? savedCartPrefs : abandonedCartPrefs);
                    prefs.edit()
                            .putString(key, (String) entry.getValue())
                            .apply();
                } else if (key != null && key.contains(translationKey)) {
                    toRemove.add(key);
                    translationPrefs.edit()
                            .putString(key, (String) entry.getValue())
                            .apply();
                }
            }
            // Removals go through one editor after the loop, so all moved keys leave the default
            // file in a single apply.
            if (toRemove.size() > 0) {
                SharedPreferences.Editor editor = defaultPrefs.edit();
                for (String key : toRemove) {
                    editor.remove(key);
                }
                editor.apply();
            }
            // Set even when nothing was moved, so the scan does not run again on later launches.
            defaultPrefs.edit().putBoolean("cleaned_prefs", true).apply();
        }
    }

    /**
     * Reopens and empties the default, abandoned-cart, saved-cart and translation files. The
     * reload configuration file and the crypto helper are left untouched.
     */
    public static void clearAll(Context context) {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        abandonedCartPrefs = context.getSharedPreferences("abandonedCarts", Context.MODE_PRIVATE);
        savedCartPrefs = context.getSharedPreferences("savedCart", Context.MODE_PRIVATE);
        translationPrefs = context.getSharedPreferences("translations", Context.MODE_PRIVATE);
        defaultPrefs.edit().clear().apply();
        abandonedCartPrefs.edit().clear().apply();
        savedCartPrefs.edit().clear().apply();
        translationPrefs.edit().clear().apply();
    }

    public static void setAgeVerified() {
        if (defaultPrefs != null) {
            defaultPrefs.edit().putBoolean("age_verification", true).apply();
        }
    }

    /**
     * Returns the empty string both before init and when no URL has been stored.
     */
    public static String getSelectedCountryUrl() {
        if (defaultPrefs == null) {
            return "";
        }

        return defaultPrefs.getString("selected_country_url", "");
    }

    /**
     * Code and URL are written in one edit, so they are applied together.
     */
    public static void setSelectedCountry(String countryCode, String url) {
        if (defaultPrefs != null) {
            defaultPrefs.edit()
                    .putString("selected_country_code", countryCode)
                    .putString("selected_country_url", url)
                    .apply();
        }
    }

    /**
     * Returns null before init or when nothing is stored for the language. Otherwise it parses the
     * map written by saveTranslations, and a parse error propagates to the caller.
     */
    public static HashMap<String, String> getTranslations(String language) {
        HashMap<String, String> retVal = null;
        if (translationPrefs != null) {
            String jsonString = translationPrefs.getString(String.format("translated_strings_language_%s", language), null);
            if (jsonString != null) {
                Gson gson = new Gson();
                retVal = gson.fromJson(jsonString, new TypeToken<HashMap<String, String>>() {
                }.getType());
            }
        }
        return retVal;
    }

    /**
     * Per-language carts go to the abandoned-cart file. For example, "en" gives the key
     * "saved_cart_en", which getSavedCartFor reads back.
     */
    public static void saveCart(String languageCode, ShoppingCart cart) {
        saveCartTo(String.format("saved_cart_%s", languageCode), cart, abandonedCartPrefs);
    }

    /**
     * Does nothing before init. An OutOfMemoryError while serializing a large cart is swallowed,
     * and the earlier stored value stays.
     */
    private static void saveCartTo(String key, ShoppingCart cart, SharedPreferences savedInto) {
        if (savedInto != null) {
            try {
                Gson gson = new Gson();
                savedInto.edit().putString(key, gson.toJson(cart)).apply();
            } catch (OutOfMemoryError error) {
                // Ignore save error
            }
        }
    }

    public static int getFullReloadConfiguration() {
        // With no country selected the code is null and String.format yields
        // "full_reload_configuration_null". Throws if init has not run.
        String key = String.format("full_reload_configuration_%s", getSelectedCountryCode());
        return reloadConfigPrefs.getInt(key, 0);
    }

    public static String getSelectedCountryCode() {
        if (defaultPrefs != null) {
            return defaultPrefs.getString("selected_country_code", null);
        }
        return null;
    }

    public static boolean isAgeVerified() {
        // False before init and when never set.
        return defaultPrefs != null && defaultPrefs.getBoolean("age_verification", false);
    }

    public static void setAgeVerification(boolean answer) {
        // Writes synchronously with commit, unlike the apply used by setAgeVerified. Needs init to
        // have run.
        defaultPrefs.edit().putBoolean("age_verification", answer).commit();
    }

    public static int getLocationReloadConfiguration() {
        String key = String.format("location_reload_configuration_%s", getSelectedCountryCode());
        return reloadConfigPrefs.getInt(key, 0);
    }

    public static void setLocationReloadConfiguration(int configuration) {
        // Builds the same country-scoped key that getLocationReloadConfiguration reads, so the two
        // always refer to the selected country at call time.
        String key = String.format("location_reload_configuration_%s", getSelectedCountryCode());
        reloadConfigPrefs.edit().putInt(key, configuration).apply();
    }

    public static void setFullReloadConfiguration(int configuration) {
        String key = String.format("full_reload_configuration_%s", getSelectedCountryCode());
        reloadConfigPrefs.edit().putInt(key, configuration).apply();
    }

    public static void setConfigurationInstalled(boolean configurationInstalled) {
        // This flag is not scoped by country, unlike the other reload configuration values.
        reloadConfigPrefs.edit().putBoolean("is_installed_configuration", configurationInstalled).apply();
    }

    public static boolean isConfigurationInstalled() {
        return reloadConfigPrefs.getBoolean("is_installed_configuration", false);
    }

    /**
     * Reads the per-language cart written by saveCart. Returns null when it is missing, before
     * init, or when parsing fails.
     */
    public static ShoppingCart getSavedCartFor(String languageCode) {
        return readCart(String.format("saved_cart_%s", languageCode), abandonedCartPrefs);
    }

    /**
     * Parse failures are logged and turn into a null result rather than an exception reaching the
     * caller.
     */
    private static ShoppingCart readCart(String key, SharedPreferences savedFrom) {
        ShoppingCart retVal = null;
        if (savedFrom != null) {
            String jsonString = savedFrom.getString(key, null);
            if (jsonString != null) {
                Gson gson = new Gson();
                try {
                    retVal = gson.fromJson(jsonString, new TypeToken<ShoppingCart>() {
                    }.getType());
                } catch (Exception e) {
                    Logger.logException(e.getMessage(), e);
                }
            }
        }
        return retVal;
    }

    public static void saveSavedCart(ShoppingCart cart) {
        // A null cart deletes the stored one instead of serializing null.
        if (cart != null) {
            saveCartTo("saved_cart", cart, savedCartPrefs);
        } else {
            clearSavedCart();
        }
    }

    private static void clearSavedCart() {
        if (savedCartPrefs != null) {
            savedCartPrefs.edit().remove("saved_cart").apply();
        }
    }

    public static ShoppingCart getSavedCart() {
        return readCart("saved_cart", savedCartPrefs);
    }

    /**
     * Keeps a running total under the key "average_cart_value". Float precision drops small
     * cents once the sum grows. A null value throws on unboxing.
     */
    public static void addCartValue(Double value) {
        if (defaultPrefs != null) {
            // The compound assignment adds the unboxed double and narrows the result back to
            // float. For example, a stored 10f plus 2.5 stores 12.5f.
            float current = defaultPrefs.getFloat("average_cart_value", 0);
            current += value;
            defaultPrefs.edit().putFloat("average_cart_value", current).apply();
        }
    }

    public static void setCategoriesWizardPending(boolean isPending) {
        if (defaultPrefs != null) {
            // Uses commit, so the wizard flag is written to disk before the method returns.
            defaultPrefs.edit().putBoolean("categories_wizard", isPending).commit();
        }
    }

    public static void setCartWizardPending(boolean isPending) {
        if (defaultPrefs != null) {
            defaultPrefs.edit().putBoolean("cart_wizard", isPending).commit();
        }
    }

    /**
     * Defaults to true, so with no stored value or before init the wizard is still to be shown.
     */
    public static boolean isCartWizardPending() {
        if (defaultPrefs != null) {
            return defaultPrefs.getBoolean("cart_wizard", true);
        }
        return true;
    }

    /**
     * Same default as the cart wizard: true when unset or before init.
     */
    public static boolean isCategoriesWizardPending() {
        if (defaultPrefs != null) {
            return defaultPrefs.getBoolean("categories_wizard", true);
        }
        return true;
    }

    /**
     * Reads the running sum kept by addCartValue, not an average. Returns 0 before init.
     */
    public static float getTotalCartValue() {
        if (defaultPrefs != null) {
            return defaultPrefs.getFloat("average_cart_value", 0);
        }
        return 0;
    }

    /**
     * Stored as JSON under the same per-language key that getTranslations reads and that the
     * legacy migration moves.
     */
    public static void saveTranslations(String language, HashMap<String, String> translations) {
        if (translationPrefs != null) {
            String key = String.format("translated_strings_language_%s", language);
            Gson gson = new Gson();
            translationPrefs.edit().putString(key, gson.toJson(translations)).apply();
        }
    }

    /**
     * Writes the checkout JSON and the current time under two order-scoped keys. For example,
     * order "A1" gives "order_checkout_A1" and "order_checkout_time_A1".
     */
    public static void saveCheckout(CheckoutResponse checkout, String orderCode) {
        if (defaultPrefs != null) {
            String key = String.format("order_checkout_%s", orderCode);
            Gson gson = new Gson();
            defaultPrefs.edit().putString(key, gson.toJson(checkout)).apply();
            key = String.format("order_checkout_time_%s", orderCode);
            defaultPrefs.edit().putLong(key, System.currentTimeMillis()).apply();
        }
    }

    public static CheckoutResponse getCheckout(String orderCode) {
        CheckoutResponse retVal = null;
        if (defaultPrefs != null) {
            String key = String.format("order_checkout_%s", orderCode);
            String jsonString = defaultPrefs.getString(key, null);
            if (jsonString != null) {
                Gson gson = new Gson();
                try {
                    retVal = gson.fromJson(jsonString, new TypeToken<CheckoutResponse>() {
                    }.getType());
                } catch (Exception e) {
                    Logger.logException(e.getMessage(), e);
                }
            }
        }
        return retVal;
    }

    /**
     * Returns 0 when no time was saved for the order or before init.
     */
    public static long getCheckoutTime(String orderCode) {
        long retVal = 0;
        if (defaultPrefs != null) {
            String key = String.format("order_checkout_time_%s", orderCode);
            retVal = defaultPrefs.getLong(key, 0);
        }
        return retVal;
    }

    /**
     * Removes both keys written by saveCheckout for the order.
     */
    public static void clearCheckout(String orderCode) {
        if (defaultPrefs != null) {
            String key = String.format("order_checkout_%s", orderCode);
            defaultPrefs.edit().remove(key).apply();
            key = String.format("order_checkout_time_%s", orderCode);
            defaultPrefs.edit().remove(key).apply();
        }
    }

    /**
     * Counts a closed order only while no popup is pending. For example, a counter of 2 with the
     * flag false becomes 3 with the flag true, and a second call then changes nothing.
     */
    public static void markOrderClosed() {
        if (defaultPrefs != null) {
            int value = getOrderStatusClosed();
            if (!shouldShowOrderPopup()) {
                defaultPrefs.edit().putInt("order_status_closed", value + 1).apply();
                defaultPrefs.edit().putBoolean("show_order_popup", true).apply();
            }
        }
    }

    public static int getOrderStatusClosed() {
        if (defaultPrefs != null) {
            return defaultPrefs.getInt("order_status_closed", 0);
        }
        return 0;
    }

    public static boolean shouldShowOrderPopup() {
        return defaultPrefs != null && defaultPrefs.getBoolean("show_order_popup", false);
    }


    /**
     * Generic accessors on the default file. They need init, or an earlier getPreferences call, to
     * have set defaultPrefs.
     */
    public static void setBoolean(String key, boolean val) {
        defaultPrefs.edit().putBoolean(key, val).apply();
    }

    public static void setInt(String key, int val) {
        defaultPrefs.edit().putInt(key, val).apply();
    }

    public static int getInt2(String key, int mEvent_id) {
        return defaultPrefs.getInt(key, mEvent_id);
    }

    public static void setLong(String key, long val) {
        defaultPrefs.edit().putLong(key, val).apply();
    }

    public static long getLong(String key, int mEvent_id) {
        // The int default is widened to long for the lookup.
        return defaultPrefs.getLong(key, mEvent_id);
    }

    public static boolean getBoolean2(String key, boolean defa) {
        return defaultPrefs.getBoolean(key, defa);
    }

    /**
     * Goes through getPreferences, so it works before init. With no country selected the key is
     * "ordersNotSeen_null".
     */
    public static int getOrdersNotSeen() {
        return getPreferences().getInt(String.format("ordersNotSeen_%s", getSelectedCountryCode()), 0);
    }

    /**
     * Lazily opens only the default file from the application context. The other files stay null
     * until init.
     */
    public static SharedPreferences getPreferences() {
        if (defaultPrefs == null) {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(FoodpandaApplication.getAppContext());
        }
        return defaultPrefs;
    }

    /**
     * firstOrderEver is -1 when unset, 0 after a positive count is saved, and 1 after
     * markFirstOrderSeen. Each positive count writes 0.
     */
    public static void setOrdersNotSeen(int ordersCount) {
        String name = String.format("ordersNotSeen_%s", getSelectedCountryCode());
        getPreferences().edit().putInt(name, ordersCount).apply();
        if (ordersCount > 0)
            getPreferences().edit().putInt("firstOrderEver", 0).apply();
    }

    public static boolean isFirstOrderEver() {
        // True only in the 0 state. Unset (-1) and seen (1) both return false.
        return getPreferences().getInt("firstOrderEver", -1) == 0;
    }

    public static void markFirstOrderSeen() {
        // Only moves 0 to 1. An unset value stays at -1.
        if (getPreferences().getInt("firstOrderEver", -1) == 0)
            getPreferences().edit().putInt("firstOrderEver", 1).apply();
    }

    public static boolean canShowRateDialog() {
        // Defaults to true, so the rate dialog may show until disableRateDialog runs.
        return getPreferences().getBoolean("can_show_rate_dialog", true);
    }

    public static void disableRateDialog() {
        getPreferences().edit().putBoolean("can_show_rate_dialog", false).apply();
    }

    /**
     * Stores the four install attribution values through encryption. Nothing is written before
     * init.
     */
    public static void saveAdjustInstallInfo(String netName, String adGroup, String campaign, String creative) {
        if (defaultPrefs != null) {
            setEncryptedString("adjust_install_network", netName);
            setEncryptedString("adjust_install_adgroup", adGroup);
            setEncryptedString("adjust_install_campaign", campaign);
            setEncryptedString("adjust_install_creative", creative);
        }
    }

    public static void setEncryptedString(String key, String val) {
        putString2(key, val, true);
    }

    /**
     * isSensitive selects encryption through cryptoHelper before the write, while false stores val
     * as given. Needs init to have run.
     */
    public static void putString2(String key, String val, boolean isSensitive) {
        String saved = val;
        if (isSensitive) {
            try {
                saved = cryptoHelper.encrypt(saved);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        defaultPrefs.edit().putString(key, saved).apply();
    }

    /**
     * Map keys come from AnalyticsTracker2. Values are decrypted through getString and may be null
     * when nothing was stored. The map is empty before init.
     */
    public static HashMap<String, String> getAdjustInstallInfo() {
        HashMap<String, String> retVal = new HashMap<>();
        if (defaultPrefs != null) {
            retVal.put(AnalyticsTracker2.INSTALL_NETWORK_KEY, getString("adjust_install_network"));
            retVal.put(AnalyticsTracker2.INSTALL_ADGROUP_KEY, getString("adjust_install_adgroup"));
            retVal.put(AnalyticsTracker2.INSTALL_CAMPAIGN_KEY, getString("adjust_install_campaign"));
            retVal.put(AnalyticsTracker2.INSTALL_CREATIVE_KEY, getString("adjust_install_creative"));
        }
        return retVal;
    }

    /**
     * Always decrypts, with null as the default.
     */
    public static String getString(String key) {
        return getDecryptedString(key, null);
    }

    /**
     * A missing key yields defValue, which also goes through decrypt when it is non-null. Any
     * exception is printed, and if the read itself fails, for example before init, the result is
     * "".
     */
    public static String getDecryptedString(String key, String defValue) {
        String retVal = "";
        try {
            retVal = defaultPrefs.getString(key, defValue);
            if (retVal != null) {
                retVal = cryptoHelper.decrypt(retVal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Returns "" when unset. The value is stored without encryption.
     */
    public static String getUniqueDeviceId() {
        return defaultPrefs.getString("unique_device_id", "");
    }

    public static void setUniqueDeviceId(String value) {
        defaultPrefs.edit().putString("unique_device_id", value).apply();
    }

    public static int getSmsAttempts() {
        // A missing country code becomes the empty string in the key.
        String key = String.format("sms_attempts_%s", HashHelper.nullToEmpty(getSelectedCountryCode()));
        return defaultPrefs.getInt(key, 0);
    }

    public static void setSmsAttempts(int value) {
        // Uses the same key as getSmsAttempts, so a null country maps to "sms_attempts_".
        String key = String.format("sms_attempts_%s", HashHelper.nullToEmpty(getSelectedCountryCode()));
        defaultPrefs.edit().putInt(key, value).apply();
    }

    public static int getCodeAttempts() {
        // Scoped like the SMS counter. A null country gives "code_attempts_".
        String key = String.format("code_attempts_%s", HashHelper.nullToEmpty(getSelectedCountryCode()));
        return defaultPrefs.getInt(key, 0);
    }

    public static void setCodeAttempts(int value) {
        String key = String.format("code_attempts_%s", HashHelper.nullToEmpty(getSelectedCountryCode()));
        defaultPrefs.edit().putInt(key, value).apply();
    }
}
