/*
 * Keeps the customer's session in static fields that mirror values held in PreferencesStore, many
 * of them under keys suffixed with a country code, e.g. "customer_data_wallet_sg". loadCountryData
 * switches countries: it saves the outgoing country data, clears the user and guest caches and
 * installs that country's OAuth token in RequestQueue2. The user, guest, id and order methods
 * build their keys from PreferencesStore's selected country code, so that code must be set for
 * them to find or store anything. User and guest data found only under older keys are moved to the
 * wallet keys on first read.
 */
package unnamed;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.LastOrder;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.google.android.now.NowAuthService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class CustomerSession {

    private static CountryLocalData countryData = null;
    private static UserData userData = null;
    private static UserData guestUserData = null;

    private static HashMap<String, String> forceUpdate = null;
    private static HashMap<String, List<String>> enabledCreditCards = null;
    private static String googleToken = null;
    private static HashMap<String, String> savedChains = null;

    /**
     * Null means the stored flag has not been read yet; the matching getter fills it on its first
     * call.
     */
    private static Boolean appInstalled;
    private static Boolean shouldDownloadImages;
    /**
     * Zero means not set in this process, so getSessionTimestamp falls back to the stored value.
     */
    private static long sessionTimestamp = 0;

    /**
     * A non-null code loads that country's configuration, refreshes user data and clears the
     * configuration-installed flag; a null code only sets the flag to true.
     */
    public static void setCountryCode(String countryCode) {
        if (countryCode != null) {
            countryData = loadCountryData(countryCode);
            getUserData();
            PreferencesStore.setConfigurationInstalled(false);
        } else {
            PreferencesStore.setConfigurationInstalled(true);
        }
    }

    /**
     * Drops only the country, user, guest and force-update caches and keeps the stored values.
     * getUserData, getGuestUserData and getForceUpdate reload from storage, while getCountryData
     * returns null until country data is loaded or set again. Cards, chains, token and flags stay
     * cached.
     */
    public static void clearSession() {
        countryData = null;
        userData = null;
        guestUserData = null;
        forceUpdate = null;
    }

    /**
     * Clears the four selections on the current country data and its saved address, then passes
     * the object to setCountryData. Because the object keeps its country, no save is
     * triggered there.
     */
    public static void resetCountryData() {
        if (countryData != null) {
            countryData.setCity(null);
            countryData.setPrimaryArea(null);
            countryData.setDefaultArea(null);
            countryData.setSelectedArea(null);
            setLastSavedAddress(null);
            setCountryData(countryData);
        }
    }

    /**
     * The outgoing country data is persisted only when it has a country and the incoming data is
     * null or has a different country. Replacing data with the same country does not save the old
     * copy.
     */
    public static void setCountryData(CountryLocalData data) {
        if (countryData != null && countryData.getCountry() != null
                && (data == null || !countryData.getCountry().equals(data.getCountry()))) {
            saveCountryData();
        }

        countryData = data;
    }

    /**
     * Stored encrypted under "configuration_<code>", for example "configuration_sg", where the
     * code comes from getCountry().getCode(). Nothing is written when there is no country data or
     * it has no country.
     */
    public static void saveCountryData() {
        long start = System.currentTimeMillis();
        if (countryData != null && countryData.getCountry() != null) {
            Gson gson = new Gson();
            String countryLocalDataJson = gson.toJson(countryData);
            PreferencesStore.setEncryptedString(
                    String.format("configuration_%s", countryData.getCountry().getCode()), countryLocalDataJson);
        }

        // Elapsed milliseconds go to standard output through Logger.printMessage.
        Logger.printMessage("save time " + (System.currentTimeMillis() - start));
    }

    public static CountryLocalData getCountryData() {
        return countryData;
    }

    public static CountryLocalData getCountryDataOrDefault() {
        // The fallback is a new object that is not stored in the field, so changes made to it are
        // not kept.
        return countryData != null ? countryData : new CountryLocalData();
    }

    /**
     * countryCode must be non-null because equalsIgnoreCase is called on it, and setCountryCode
     * checks this. The current object is returned unchanged when it already belongs to that
     * country, compared case-insensitively, so "SG" matches a stored "sg" and nothing is reset or
     * reloaded.
     */
    public static CountryLocalData loadCountryData(String countryCode) {
        long start = System.currentTimeMillis();
        if (countryData != null && countryData.getCountry() != null
                && countryData.getCountry().getCode() != null
                && countryCode.equalsIgnoreCase(countryData.getCountry().getCode())) {
            return countryData;
        }

        // From here a different country is loaded, so the old country's cached user and guest data
        // are dropped before the new ones are read.
        resetCustomerCache();

        CountryLocalData newCountryData;
        String countryLocalDataJson = PreferencesStore.getString(
                String.format("configuration_%s", countryCode));
        if (countryLocalDataJson != null) {
            Gson gson = new Gson();
            newCountryData = gson.fromJson(countryLocalDataJson, CountryLocalData.class);
        } else {
            newCountryData = null;
        }

        // A missing key, or JSON that Gson parses to null, yields an empty CountryLocalData, so
        // this method does not return null.
        if (newCountryData == null) {
            newCountryData = new CountryLocalData();
        }

        // The token is read for the passed code. getUserData on the next line builds its key from
        // PreferencesStore's selected country code, so it finds this country's user only if that
        // code is already selected.
        RequestQueue2.setOAuthData(getAuthData(countryCode));
        getUserData();

        // Passing null makes setCountryData save the outgoing data whenever it has a country, and
        // leaves the field null until the next line assigns the loaded data.
        setCountryData(null);
        countryData = newCountryData;

        Logger.printMessage("load time " + (System.currentTimeMillis() - start));
        return newCountryData;
    }

    /**
     * A user counts as logged in only with both a user map and an active token. Cached user
     * data without a valid token triggers a full logout as a side effect.
     */
    public static boolean isLoggedIn() {
        OAuthData token = RequestQueue2.getOAuthData();

        if (userData != null && userData.getExtras() != null
                && token != null && token.getActive()) {
            return true;
        }
        if (userData != null && userData.getExtras() != null) {
            logout();
        }
        return false;
    }

    public static void logout() {
        // The customer id is read and reported before anything is cleared, because
        // clearCustomerData removes the user data it comes from.
        UserData userData = getUserData();
        if (userData != null && userData.getExtras() != null) {
            String customerId = userData.getExtras().get("id");
            TrackingHelper.onLogout(customerId);
        }
        // The token is dropped from RequestQueue2 and from the selected country's stored auth key.
        // The cached and stored user data, the stored id and the unseen-order count are cleared
        // after it.
        RequestQueue2.setOAuthData(null);
        saveAuthData(PreferencesStore.getSelectedCountryCode(), null);
        clearCustomerData();
        PreferencesStore.setOrdersNotSeen(0);
    }

    public static UserData getUserData() {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        // Reloads only when nothing usable is cached (null, or no extras map) and a country is
        // selected; otherwise the cache is returned as it is, which may be null.
        if ((userData == null || userData.getExtras() == null)
                && countryCode != null) {

            Gson gson = new Gson();
            String customerData = PreferencesStore.getString(
                    String.format("customer_data_wallet_%s", countryCode));

            // An empty or missing wallet entry falls back to the legacy key, which
            // migrateCustomerData moves over; it returns null when neither key holds data.
            if (TextUtils.isEmpty(customerData)) {
                userData = migrateCustomerData(countryCode);
            } else {
                userData = gson.fromJson(customerData, UserData.class);
            }
        }

        return userData;
    }

    public static void saveAuthData(String countryCode, OAuthData token) {
        if (countryCode != null) {
            Gson gson = new Gson();
            // A null token stores null under "customer_auth_<code>", which is how logout removes
            // the stored token; with a null code nothing is written.
            String tokenData = token != null ? gson.toJson(token) : null;
            PreferencesStore.setEncryptedString(
                    String.format("customer_auth_%s", countryCode), tokenData);
        }
    }

    private static void clearCustomerData() {
        userData = null;
        String selectedCountry = PreferencesStore.getSelectedCountryCode();
        // Both the legacy key and the wallet key are cleared, so getUserData cannot bring the user
        // back by migration.
        if (selectedCountry != null) {
            PreferencesStore.setEncryptedString(
                    String.format("customer_data_%s", selectedCountry), null);
            PreferencesStore.setEncryptedString(
                    String.format("customer_data_wallet_%s", selectedCountry),
                    null);
        }
        clearFacebookId();
    }

    private static UserData migrateCustomerData(String countryCode) {
        // moves data stored under the legacy key to the wallet key
        String key = String.format("customer_data_%s", countryCode);
        // Legacy entries hold a flat string map. Once it is wrapped, the legacy key is cleared and
        // setUserData writes the wallet key and caches the object; nothing stored gives null.
        UserData userData = readUserData(key);
        if (userData != null) {
            PreferencesStore.setEncryptedString(key, null);
            setUserData(userData);
        }
        return userData;
    }

    private static void clearFacebookId() {
        saveFacebookId("");
    }

    private static UserData readUserData(String key) {

        UserData userData = null;
        String customerData = PreferencesStore.getString(key);

        if (customerData != null) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic type, so Gson builds a TreeMap of strings sorted by
            // key, which is wrapped in a new UserData.
            Type type = new TypeToken<TreeMap<String, String>>() {
            }.getType();
            TreeMap<String, String> savedData = gson.fromJson(customerData, type);
            userData = new UserData(savedData);
        }

        return userData;
    }

    public static void setUserData(UserData userData) {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        // A null user or a missing country writes nothing and leaves the cache unchanged; clearing
        // goes through logout instead.
        if (countryCode != null && userData != null) {
            Gson gson = new Gson();
            String customerData = gson.toJson(userData);
            PreferencesStore.setEncryptedString(
                    String.format("customer_data_wallet_%s", countryCode),
                    customerData);

            CustomerSession.userData = userData;
        }
    }

    /**
     * Stores the id, a null id as the empty string. Clearing stores the empty string, not null.
     */
    public static void saveFacebookId(String id) {
        String hashed = HashHelper.nullToEmpty(id);
        String countryCode = PreferencesStore.getSelectedCountryCode();
        if (countryCode != null) {
            PreferencesStore.setEncryptedString(
                    String.format("facebook_id_%s", countryCode), hashed);
        }
    }

    public static OAuthData getAuthData(String countryCode) {
        String tokenData = PreferencesStore.getString(
                String.format("customer_auth_%s", countryCode));
        // Returns null when nothing is stored for that country, and loadCountryData passes that
        // null on to RequestQueue2.
        if (tokenData != null) {
            Gson gson = new Gson();
            return gson.fromJson(tokenData, OAuthData.class);
        }
        return null;
    }

    /**
     * Returns the stored id, or the empty string when none is stored.
     */
    public static String getFacebookId() {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        String hashed = countryCode != null
                ? PreferencesStore.getString(
                String.format("facebook_id_%s", countryCode))
                : null;
        return HashHelper.nullToEmpty(hashed);
    }

    private static void resetCustomerCache() {
        // Memory only: the stored user and guest data are kept for later reloads.
        userData = null;
        guestUserData = null;
    }

    public static void markFirstOrderDone() {
        PreferencesStore.setBoolean("customer_first_order", false);
    }

    /**
     * Defaults to true until markFirstOrderDone stores false. This flag and the counters below use
     * keys with no country suffix, so every country shares them.
     */
    public static boolean isFirstOrder() {
        return PreferencesStore.getBoolean2("customer_first_order", true);
    }

    public static int getTransactionCount() {
        return PreferencesStore.getInt2("amount_transactions", 0);
    }

    public static void setTransactionCount(int count) {
        PreferencesStore.setInt("amount_transactions", count);
    }

    public static int getSessionCount() {
        return PreferencesStore.getInt2("amount_sessions", 0);
    }

    public static void setSessionCount(int count) {
        PreferencesStore.setInt("amount_sessions", count);
    }

    public static long getSessionTimestamp() {
        // When the in-memory value is 0, the stored value (default 0) is read on each call, and it
        // is not copied into the field.
        if (sessionTimestamp == 0) {
            return PreferencesStore.getLong("session_timestamp", 0);
        }
        return sessionTimestamp;
    }

    public static void setSessionTimestamp(long time) {
        sessionTimestamp = time;
        PreferencesStore.setLong("session_timestamp", time);
    }

    public static void setCustomerIdFlag(boolean customerId) {
        PreferencesStore.setBoolean("customer_id", customerId);
    }

    public static UserData getGuestUserData() {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        // Same flow as getUserData, using the "guest_customer_data_wallet_<code>" key, with
        // readGuestUserData migrating the older guest key.
        if ((guestUserData == null || guestUserData.getExtras() == null)
                && countryCode != null) {

            Gson gson = new Gson();

            String customerData = PreferencesStore.getString(
                    String.format("guest_customer_data_wallet_%s", countryCode));

            if (TextUtils.isEmpty(customerData)) {
                guestUserData = readGuestUserData(countryCode);
            } else {
                guestUserData = gson.fromJson(customerData, UserData.class);
            }
        }

        return guestUserData;
    }

    private static UserData readGuestUserData(String countryCode) {
        // moves data stored under the legacy key to the wallet key
        String key = String.format("guest_customer_data_%s", countryCode);
        UserData guestUserData = readUserData(key);
        if (guestUserData != null) {
            PreferencesStore.setEncryptedString(key, null);
            setGuestUserData(guestUserData);
        }
        return guestUserData;
    }

    public static void setGuestUserData(UserData guestUserData) {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        if (countryCode != null) {
            String key = String.format("guest_customer_data_wallet_%s", countryCode);

            // Unlike setUserData, a null argument clears both the stored entry and the cache.
            if (guestUserData != null) {
                Gson gson = new Gson();
                String customerData = gson.toJson(guestUserData);
                PreferencesStore.setEncryptedString(key, customerData);
            } else {
                PreferencesStore.setEncryptedString(key, null);
            }

            CustomerSession.guestUserData = guestUserData;
        }
    }

    public static void setShouldDownloadImages(boolean shouldDownloadImages) {
        CustomerSession.shouldDownloadImages = shouldDownloadImages;
        PreferencesStore.setBoolean("should_download_images", shouldDownloadImages);
    }

    public static boolean shouldDownloadImages() {
        // Defaults to true when never stored; the value read is kept for later calls.
        if (shouldDownloadImages == null) {
            shouldDownloadImages = PreferencesStore.getBoolean2("should_download_images", true);
        }

        return shouldDownloadImages;
    }

    public static boolean isAppInstalled() {
        // Defaults to false when never stored; the value read is kept for later calls.
        if (appInstalled == null) {
            appInstalled = PreferencesStore.getBoolean2("app_installed", false);
        }
        return appInstalled;
    }

    public static void setAppInstalled(boolean appInstalled) {
        CustomerSession.appInstalled = appInstalled;
        PreferencesStore.setBoolean("app_installed", CustomerSession.appInstalled);
    }

    public static HashMap<String, List<String>> getEnabledCreditCards() {
        if (enabledCreditCards == null) {
            Gson gson = new Gson();

            Type type = new TypeToken<HashMap<String, List<Object>>>() {
            }.getType();

            String data = PreferencesStore
                    .getString("enabled_credit_card");

            if (data != null) {
                enabledCreditCards = gson.fromJson(data, type);
            }
        }
        // When nothing is stored, the caller gets a new empty map that is not cached, so the key
        // is read again on the next call and changes to the returned map are not saved.
        return enabledCreditCards != null ? enabledCreditCards : new HashMap<String, List<String>>();
    }

    /**
     * Gson writes a null map as the JSON text "null", which parses back to null, so the getter
     * then returns an empty map.
     */
    public static void setEnabledCreditCards(HashMap<String, List<String>> cards) {
        enabledCreditCards = cards;
        PreferencesStore.setEncryptedString("enabled_credit_card", new Gson().toJson(cards));
    }

    public static void setForceUpdate(HashMap<String, String> forceUpdateMap) {
        forceUpdate = forceUpdateMap;
        PreferencesStore.setEncryptedString("force_update", new Gson().toJson(forceUpdateMap));
    }

    public static HashMap<String, String> getForceUpdate() {
        if (forceUpdate == null) {
            Gson gson = new Gson();

            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();

            String data = PreferencesStore
                    .getString("force_update");

            if (data != null) {
                forceUpdate = gson.fromJson(data, type);
            }
        }
        // Unlike the credit-card and chain getters, this returns null when nothing is stored.
        return forceUpdate;
    }

    public static LastOrder getLastOrder() {
        String country = PreferencesStore.getSelectedCountryCode();
        // With no selected country the key is formatted as "last_order_null".
        String jsonSaved = PreferencesStore.getString(
                String.format("last_order_%s", country));
        if (jsonSaved != null) {
            return new Gson().fromJson(jsonSaved, LastOrder.class);
        }
        return null;
    }

    public static void setLastOrder(LastOrder lastOrder) {
        String country = PreferencesStore.getSelectedCountryCode();
        if (country != null) {
            PreferencesStore.putString2(
                    String.format("last_order_%s", country),
                    lastOrder != null ? new Gson().toJson(lastOrder) : null, false);
            // A non-null order is also kept as the last active order. A null one clears only the
            // last order, so getLastActiveOrder still returns the previous order.
            if (lastOrder != null) {
                setLastActiveOrder(lastOrder);
            }
        }
    }

    public static void setLastActiveOrder(LastOrder lastOrder) {
        String country = PreferencesStore.getSelectedCountryCode();
        if (country != null) {
            PreferencesStore.setEncryptedString(
                    String.format("last_active_order_%s", country),
                    new Gson().toJson(lastOrder));
        }
    }

    public static LastOrder getLastActiveOrder() {
        String country = PreferencesStore.getSelectedCountryCode();
        String jsonSaved = PreferencesStore.getString(
                String.format("last_active_order_%s", country));
        if (jsonSaved != null) {
            return new Gson().fromJson(jsonSaved, LastOrder.class);
        }
        return null;
    }

    public static Address getLastSavedAddress() {
        String country = PreferencesStore.getSelectedCountryCode();
        if (country == null) {
            return null;
        }
        String jsonSaved = PreferencesStore.getString(
                String.format("last_saved_address_%s", country));
        if (jsonSaved != null) {
            return new Gson().fromJson(jsonSaved, Address.class);
        }
        return null;
    }

    public static void setLastSavedAddress(Address lastSavedAddress) {
        String country = PreferencesStore.getSelectedCountryCode();
        if (country == null) {
            return;
        }
        // Gson writes a null address as the JSON text "null", which getLastSavedAddress parses
        // back to null.
        PreferencesStore.setEncryptedString(
                String.format("last_saved_address_%s", country),
                new Gson().toJson(lastSavedAddress));
    }

    public static String getGoogleToken() {
        // The stored token is read once and kept in the field; after that, only the background
        // fetch below changes the field.
        if (googleToken == null) {
            googleToken = PreferencesStore.getDecryptedString("google_token", null);
        }

        // The update time is 0 at first, so the first call counts as expired. The time is stamped
        // before the thread starts, so calls during the next day start no new fetch, even if this
        // one fails.
        if (isGoogleTokenExpired()) {
            PreferencesStore.setLong("google_token_update_time", System.currentTimeMillis());
            // The fetch runs off the calling thread, and this call returns the old value. A newly
            // obtained code reaches the field and storage for later calls.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty value in the string resource skips the fetch.
                        if (!TextUtils.isEmpty(FoodpandaApplication.getAppContext().getString(R.string.google_now))) {
                            googleToken = NowAuthService.getAuthCode(FoodpandaApplication.getAppContext(), FoodpandaApplication.getAppContext().getString(R.string.google_now));
                            if (googleToken != null) {
                                Log.v("GOOGLE_NOW", "TOKEN correctly set");
                                PreferencesStore.setEncryptedString("google_token", googleToken);
                            }
                        }
                    } catch (IOException | NowAuthService.UnauthorizedException | NowAuthService.DisabledException | NowAuthService.TooManyRequestsException e) {
                        Logger.logException(e.getMessage(), e);
                    } catch (NowAuthService.HaveTokenAlreadyException e) {
                        // When the service reports that a token already exists, the stored token
                        // is cleared and a revoke request for the returned access token is queued
                        // on RequestQueue2.
                        String tokenToRevoke = e.getAccessToken();
                        Logger.logException(e.getMessage(), e);
                        if (tokenToRevoke != null) {
                            PreferencesStore.setEncryptedString("google_token", null);
                            RequestQueue2.getRequestQueue().add(new RevokeGoogleTokenRequest(tokenToRevoke));
                        }
                    }
                }
            }).start();
        }

        Log.v("GOOGLE_NOW", "TOKEN " + (googleToken != null ? "present" : "missing"));
        return googleToken;
    }

    public static boolean isGoogleTokenExpired() {
        long lastUpdate = PreferencesStore.getLong("google_token_update_time", 0);
        // Expired once more than DateUtils.DAY_IN_MILLIS has passed; an update 23 hours ago still
        // counts as fresh.
        return System.currentTimeMillis() - lastUpdate > DateUtils.DAY_IN_MILLIS;
    }

    public static void saveVendorList(ArrayList<Vendor> vendors) {
        try {
            String country = PreferencesStore.getSelectedCountryCode();
            String jsonSaved = null;
            String key =
                    String.format("vendor_list_%s", country);
            // A null list writes nothing and leaves any earlier list in place; an OutOfMemoryError
            // while building the JSON also skips the save.
            if (vendors != null) {
                jsonSaved = new Gson().toJson(vendors);
                PreferencesStore.setEncryptedString(key, jsonSaved);
            }
        } catch (OutOfMemoryError e) {
            // do not save the list if no more memory available
        }
    }

    public static void setSavedChains(HashMap<String, String> chains) {
        savedChains = chains;
        PreferencesStore.putString2("saved_chains",
                new Gson().toJson(savedChains), false);
    }

    public static HashMap<String, String> getSavedChains() {
        if (savedChains == null) {
            Gson gson = new Gson();

            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();

            String savedChainsString = PreferencesStore.getString("saved_chains");
            if (savedChainsString != null) {
                savedChains = gson.fromJson(savedChainsString, type);
            }
        }

        // The map is keyed by country code, as getSavedChain shows; with nothing stored, a new
        // empty map is returned and is not cached.
        return savedChains != null ? savedChains : new HashMap<>();
    }

    public static String getSavedChain() {
        return getSavedChains().get(PreferencesStore.getSelectedCountryCode());
    }
}
