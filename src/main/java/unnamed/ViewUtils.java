/*
 * Static helpers shared across screens. They cover lookups in country, city, language and generic
 * lists; text cleanup; locale switching; Volley request cancellation and cache clearing; price,
 * time and currency formatting driven by the session's API configuration; toasts, keyboard control
 * and small validators. Most lookups return null for null input instead of throwing. formatPrice
 * keeps a cached formatter in static fields that initialize clears. applyLanguage changes the
 * default locale, and formatPrice compares that locale against its cache to decide when to rebuild
 * the formatter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.data.models.Language;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.data.models.configuration.FormElement;
import com.global.foodpanda.android.data.models.events.EventAction;
import com.global.foodpanda.android.data.models.events.LocalEvent;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

public abstract class ViewUtils {

    /**
     * Source of letters for randomString; hashColor uses the separate hashRandom instance.
     */
    static Random letterRandom = new Random();
    /**
     * Together with cachedLanguage and priceFormat, this forms formatPrice's cache, rebuilt when
     * the symbols are null or the default language differs from cachedLanguage.
     */
    private static DecimalFormatSymbols currencyFormatSymbols;
    private static String cachedLanguage;
    private static DecimalFormat priceFormat;
    private static final Random hashRandom = new Random();

    /**
     * Drops the cached price format (HomeActivity calls this as it starts), so the next
     * formatPrice builds it afresh for the current locale and country.
     */
    public static void initialize() {
        currencyFormatSymbols = null;
        priceFormat = null;
    }

    /**
     * A null or empty array gives false.
     */
    public static boolean containsInt(int[] array, int target) {
        if (null != array) {
            for (int element : array) {
                if (element == target) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Country findCountryByCode(String code, Collection<Country> countries) {

        // A null code falls back to the stored selected country. Matching ignores case, so "de"
        // finds a country coded "DE".
        if (code == null) {
            code = PreferencesStore.getSelectedCountryCode();
        }

        if (countries == null || code == null) {
            return null;
        }

        for (Country country : countries) {
            if (code.equalsIgnoreCase(country.getCode())) {
                return country;
            }
        }

        return null;
    }

    public static String getSimCountryCode(Context context) {
        try {

            // Starts from the configured locale's country, which Locale reports in upper case. A
            // two-letter SIM country overrides it, lower-cased.
            String tryLocale = context.getResources().getConfiguration().locale.getCountry();

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = tm.getSimCountryIso();

            if (countryCodeValue != null && countryCodeValue.length() == 2) {
                tryLocale = countryCodeValue.toLowerCase(Locale.US);
            }

            // The network country is tried only when no locale country was found and the phone is
            // not CDMA. Any exception, including one from a null TelephonyManager, yields null.
            if (tryLocale == null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCodeValue = tm.getNetworkCountryIso();
                if (countryCodeValue != null && countryCodeValue.length() == 2) {
                    tryLocale = countryCodeValue.toLowerCase(Locale.US);
                }
            }

            return tryLocale;

        } catch (Exception e) {
            return null;
        }
    }

    public static City findCityById(int id, Collection<City> cities) {

        if (cities == null) {
            return null;
        }

        // Returns the first city whose id matches, or null.
        for (City city : cities) {
            if (city.getId() == id) {
                return city;
            }
        }

        return null;
    }

    public static Language findLanguageByPrefix(String prefix, Collection<Language> languages) {

        if (languages == null || prefix == null) {
            return null;
        }

        for (Language lang : languages) {
            // Compares only the first two characters of each language code, so "en" matches
            // "en_US". Every code must have at least two characters, or substring throws.
            if (prefix.equalsIgnoreCase(lang.getLanguageCode().substring(0, 2))) {
                return lang;
            }
        }

        return null;
    }

    public static boolean isEllipsized(TextView txtView) {
        boolean isEllipsized = false;
        if (txtView != null) {
            // Only the last line is checked, and only once the TextView has a layout; before
            // layout the result is false.
            int lines = txtView.getLineCount();
            int lastLineNum = lines - 1;
            if (txtView.getLayout() != null) {
                int ellipsisCount = txtView.getLayout().getEllipsisCount(lastLineNum);
                if (ellipsisCount > 0) {
                    isEllipsized = true;
                }
            }
        }
        return isEllipsized;
    }

    public static Language findLanguageByCode(String code, Collection<Language> languages) {

        if (languages == null || code == null) {
            return null;
        }

        for (Language lang : languages) {
            if (code.equalsIgnoreCase(lang.getLanguageCode())) {
                return lang;
            }
        }

        return null;
    }

    public static boolean isAreaValid(Area location, ApiConfiguration apiConfiguration) {
        boolean result = true;
        // Validation can fail only when the configuration requires subareas and a non-null area is
        // given. Such an area is invalid if its subarea list is null or empty; every other case
        // passes.
        if (apiConfiguration != null && apiConfiguration.hasAreaOrSubarea() && apiConfiguration.isLocationHasSubarea() && location != null) {
            ArrayList<Area> suburbs = location.getSubAreas();
            if (suburbs == null || suburbs.size() == 0) {
                result = false;
            }
        }

        return result;
    }

    public static String stripNonAlphanumeric(String inputString) {

        // Keeps letters, digits and space characters, so "a-b c!" becomes "ab c". Null or empty
        // input is returned unchanged.
        if (!TextUtils.isEmpty(inputString)) {
            int size = inputString.length();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                char c = inputString.charAt(i);
                if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c)) {
                    builder.append(c);
                }
            }
            inputString = builder.toString();
        }

        return inputString;
    }

    public static String removeDiacritics(String input) {

        // NFD splits an accented letter into its base letter plus marks, so "é" becomes "e"
        // followed by a combining accent, which the loop then drops.
        String string = input == null ? null : Normalizer.normalize(input, Normalizer.Form.NFD);

        if (string != null) {
            int size = string.length();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                char c = string.charAt(i);
                int charType = Character.getType(c);
                // The empty branch skips mark characters; every other character is copied.
                if (charType == Character.NON_SPACING_MARK || charType == Character.COMBINING_SPACING_MARK || charType == Character.ENCLOSING_MARK) {
                } else {
                    builder.append(c);
                }
            }
            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * @param language - Language to be set as active
     * @param context  - a context used to update the application configuration
     *                 We do not use the application context here as we also need to cover the case when the
     *                 language is changed while the activity is open.
     * @return true if app language was changed as a result of applying language
     */
    @SuppressLint("NewApi")
    public static boolean applyLanguage(Language language, Context context) {

        if (language != null) {
            String code = language.getLanguage();
            if (!TextUtils.isEmpty(code)) {

                String preferredCountry = Language.extractCountry(language.getLanguageCode());

                Locale currentLocale = Locale.getDefault();

                // Returns false without touching resources when both the language and the country
                // already match the default locale.
                if (TextUtils.equals(code, currentLocale.getLanguage()) && TextUtils.equals(preferredCountry, currentLocale.getCountry())) {
                    return false;
                }

                Locale locale = new Locale(code, preferredCountry);
                // Changes the JVM default locale as well as the context's resource configuration,
                // so formatPrice and other Locale.getDefault users see the new locale.
                Locale.setDefault(locale);
                Resources res = context.getResources();
                Configuration conf = res.getConfiguration();
                // setLocale exists from API 17 onward; older versions assign the field directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(locale);
                } else {
                    conf.locale = locale;
                }


                res.updateConfiguration(conf, context.getResources().getDisplayMetrics());

                VisibilityListeners.VisibilityListener listener = null;
                if (context instanceof VisibilityListeners.VisibilityListener) {
                    listener = (VisibilityListeners.VisibilityListener) context;
                }

                // Translations are fetched again. The context receives the callbacks only if it
                // implements VisibilityListener; otherwise null is passed.
                LocalizedStrings.getInstance().fetchTranslations(listener);
                return true;
            }

        }
        return false;
    }

    /**
     * Registers the fragment's onEvent methods with the event bus, once.
     */
    public static void register(Fragment fragment) {
        if (!EventBus.getDefault().isRegistered(fragment)) {
            EventBus.getDefault().register(fragment);
        }
    }

    /**
     * Only registers the fragment with the event bus.
     */
    public static void configureFragment(Fragment fragment) {
        register(fragment);
    }

    public static void cancelAllRequests() {
        // An empty tagPart matches every request, so every request whose response has not been
        // delivered is cancelled.
        ViewUtils.cancelRequestsByTagPart("");
    }

    /**
     * getTag() must return a String or null, or the cast throws ClassCastException.
     */
    public static void cancelRequestsByTagPart(final String tagPart) {
        RequestQueue2.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                String tag = (String) request.getTag();
                // An empty or null tagPart matches every request. Otherwise a request matches when
                // its tag contains tagPart. Requests whose response was already delivered are
                // never cancelled.
                return (TextUtils.isEmpty(tagPart) || tag != null && tag.contains(tagPart)) && !request.hasHadResponseDelivered();
            }
        });
    }

    public static void cancelRequestsByTag(final String tag) {
        RequestQueue2.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // tag must be non-null, since equals is called on it. Matching is exact, unlike in
                // cancelRequestsByTagPart.
                return tag.equals(request.getTag()) && !request.hasHadResponseDelivered();
            }
        });
    }

    /**
     * Drops the cached responses, which were fetched for the previous country or language.
     */
    public static void clearCaches() {
        // Clears the whole shared Volley cache, not only one country's or language's entries.
        RequestQueue2.getRequestQueue().getCache().clear();
    }


    /**
     * Converts dp to pixel value. Rounds the result
     */
    public static int dpToPx(int dp) {
        final float scale = FoodpandaApplication.getAppContext().getResources().getDisplayMetrics().density;
        // For density 1.5, 10 dp gives 15 px, and 3 dp gives 4.5, which rounds to 5.
        return Math.round(dp * scale);
    }


    /**
     * Format the price
     *
     * @return the formatted price
     */
    public static String formatPrice(Double price) {

        ApiConfiguration config = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault();
        // Null or negative prices are shown as zero. A missing currency symbol makes the whole
        // result null.
        if (price == null || price < 0) {
            price = 0d;
        }
        if (config.getCurrencySymbol() == null) {
            return null;
        }

        // regenerate formatter if locale changed
        if (currencyFormatSymbols == null || !Locale.getDefault().getLanguage().equals(cachedLanguage)) {
            currencyFormatSymbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
            cachedLanguage = Locale.getDefault().getLanguage();
            priceFormat = new DecimalFormat();
        }
        // The symbols object is reused across calls, so the symbol and separators from the current
        // configuration are reapplied on every call. A '\0' separator keeps whatever separator the
        // object already holds.
        currencyFormatSymbols.setCurrencySymbol(config.getCurrencySymbol());

        if (config.getDecimalSeparator() != '\0') {
            currencyFormatSymbols.setDecimalSeparator(config.getDecimalSeparator());
        }

        if (config.getThousandsSeparator() != '\0') {
            currencyFormatSymbols.setGroupingSeparator(config.getThousandsSeparator());
        }

        int rounding = config.getNumberOfDecimalDigits();
        String formatString;
        // Appends one "0" per decimal digit: 2 digits give "#,##0.00". Zero or a negative count
        // gives "#,###", with grouping and no decimals.
        if (rounding > 0) {
            formatString = "#,##0.";
            while (rounding > 0) {
                formatString += "0";
                rounding--;
            }
        } else {
            formatString = "#,###";
        }

        priceFormat.applyPattern(formatString);
        priceFormat.setDecimalFormatSymbols(currencyFormatSymbols);

        String formattedPrice = priceFormat.format(price);

        // Trailing zero decimals are cut. With separator '.' and 2 digits, a price of 12 turns
        // "12.00" into "12". With 1 digit, "12.0" becomes "12", while "12.50" stays as it is.
        if (formattedPrice.endsWith(config.getDecimalSeparator() + "00")) {
            formattedPrice = formattedPrice.substring(0, formattedPrice.length() - 3);
        } else if (formattedPrice.endsWith(config.getDecimalSeparator() + "0")) {
            formattedPrice = formattedPrice.substring(0, formattedPrice.length() - 2);
        }

        // check for symbol position
        if ("right".equalsIgnoreCase(config.getCurrencySymbolPosition())) {
            formattedPrice = formattedPrice + " " + config.getCurrencySymbol();
        } else {
            formattedPrice = config.getCurrencySymbol() + " " + formattedPrice;
        }

        return formattedPrice;
    }

    /**
     * @return true if given string has at least 4 length
     */
    public static boolean hasMinimumLength(String password) {
        return password != null && password.length() >= 4;
    }

    /**
     * Validates email address
     *
     * @param target Email address
     */
    public static boolean isValidEmail(String target) {
        // target must be non-null, because matching null throws.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * @return MD5 hash for input string
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across devices.
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns negative bytes into 0 to 255. Single-digit values are
                // left-padded, so 0x0a becomes "0a" and the result is always 32 hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // An empty string means MD5 was unavailable.
        return "";
    }

    /**
     * @return true if both lists contain the same elements
     */
    public static <T> boolean listsEqual(List<T> list1, List<T> list2) {

        // Two null lists count as equal; a single null does not.
        if (list1 == null || list2 == null) {
            return list1 == null && list2 == null;
        }

        if (list1.size() != list2.size()) {
            return false;
        }

        int i = 0;
        for (T item1 : list1) {
            T item2 = list2.get(i++);

            // Elements are compared in order, so the same elements in another order are unequal. A
            // null element in list1 throws.
            if (!item1.equals(item2)) {
                return false;
            }
        }

        return list1.containsAll(list2);
    }

    /**
     * Show a message
     */
    public static void showStringResource(Context context, int resourceId) {
        if (context != null) {
            String message = LocalizedStrings.getInstance().translate(context, null, null, resourceId);
            ViewUtils.showToast(context, message);
        }
    }

    /**
     * Shows a short toast message
     */
    public static void showToast(Context context, String msg) {
        // A null context or an empty message shows nothing, so an empty translation is silently
        // skipped.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Show a message that is stored in the text resources. Provide the formatting arguments
     */
    public static void showFormattedResource(Context context, int resourceId, Object... formatArgs) {
        if (context != null) {
            String message = LocalizedStrings.getInstance().translateId(context, null, null, resourceId, formatArgs);
            ViewUtils.showToast(context, message);
        }
    }

    /**
     * Show a localized message for the given text key
     */
    public static void showLocalizedMessage(Context context, String key) {
        if (context != null) {
            String message = LocalizedStrings.getInstance().translate(context, null, null, key);
            ViewUtils.showToast(context, message);
        }
    }

    /**
     * Request keyboard to display on the given view
     */
    public static void showKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks this as an implicit request, which the system may decline.
            mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Dismiss the keyboard for the given view
     */
    public static void hideKeyboard(Context context, View view) {

        if (context == null || view == null) {
            return;
        }

        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * @return drawable id from given resource id
     */
    public static int getDrawableId(String resourceId) {
        try {
            // Reads the R.drawable constant with that name through reflection. An unknown name is
            // logged and yields -1.
            Field field = R.drawable.class.getField(resourceId);
            return field.getInt(null);

        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
        }

        return -1;
    }

    /**
     * Formats the current time in the configured time zone as yyyy-MMM-dd HH:mm:ss z
     *
     * @return - formatted date
     */
    public static String getCurrentTimestamp() {
        String timestamp = "";
        // formatTimeZone produces the returned text. formatter has no zone and is used only to
        // parse that text back for the log line below.
        SimpleDateFormat formatTimeZone = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss z");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
        // Without a configured time zone, the result is an empty string.
        if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getTimezone() != null) {
            String tz = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getTimezone();

            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(tz));

            formatTimeZone.setTimeZone(TimeZone.getTimeZone(tz));
            timestamp = formatTimeZone.format(cal.getTime());
            // The parse and log steps are diagnostic only. If they fail, the error is printed and
            // the timestamp is still returned.
            try {
                Calendar calndr = formatTimeZone.getCalendar();
                Date d = formatter.parse(timestamp);

                AppLogger.log("TIME", " => " + d.getTime() / 1000 + " " + calndr.getTimeInMillis() + " " + d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return timestamp;
    }

    /**
     * Get the time zone ID of a vendor.
     * If the vendor has no time zone, the configured time zone is returned.
     * If none is configured, the default time zone of the device is used.
     *
     * @return - the TimeZone ID
     */
    public static String getVendorTimeZoneId(Vendor vendor) {

        if (vendor != null && vendor.getMetadata() != null && vendor.getMetadata().getTimezone() != null) {
            return vendor.getMetadata().getTimezone();
        }

        if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getTimezone() != null) {
            return CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getTimezone();
        }

        return TimeZone.getDefault().getID();
    }


    /**
     * @return true if mobile number matches the configured mobile number pattern
     */
    public static boolean isMobileNumberValid(String mobileNumber) {

        if (mobileNumber == null || mobileNumber.length() == 0) {
            return false;
        }

        boolean numMatches = false;

        // If there is no customer configuration or no form elements, every non-empty number
        // passes.
        if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCustomerConfiguration() != null && CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCustomerConfiguration().getFormElements() != null) {
            for (FormElement element : CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCustomerConfiguration().getFormElements()) {
                // Every element named mobile_number is checked and the last one decides. If
                // elements exist but none is for mobile_number, the result is false.
                if ("mobile_number".equalsIgnoreCase(element.getFieldName())) {

                    if (element.getValidation() != null) {
                        // matches() requires the whole number to fit the pattern. An invalid
                        // pattern throws PatternSyntaxException to the caller.
                        Pattern p = Pattern.compile(element.getValidation());
                        Matcher m = p.matcher(mobileNumber);
                        numMatches = m.matches();
                    } else {
                        // no pattern configured
                        numMatches = true;
                    }
                }
            }
        } else {
            // fallback for when config is empty
            numMatches = true;
        }

        return numMatches;
    }

    public static <T extends Countable> T findItemById(List<T> list, int id) {

        if (list != null) {
            for (T item : list) {
                // The first item with the id wins; a null list gives null.
                if (item.getId() == id) {
                    return item;
                }
            }
        }

        return null;
    }

    public static String findIgnoreCase(ArrayList<String> arrayList, String item) {

        String foundItem = null;

        // There is no break, so the last case-insensitive match is returned: for ["a", "A"] and
        // "a", the result is "A". A null list throws.
        for (String itemToSearch : arrayList) {
            if (itemToSearch.equalsIgnoreCase(item)) {
                foundItem = itemToSearch;
            }
        }

        return foundItem;
    }

    public static void launchDialog(VisibilityListeners.VisibilityListener listener) {
        // Does nothing when no country is selected.
        if (CustomerSession.getCountryData() == null || CustomerSession.getCountryData().getCountry() == null) {
            return;
        }

        // Sends an API configuration request for the selected country with login required.
        new ApiConfigurationRequest(listener, true, CustomerSession.getCountryData().getCountry().getCode()).setLoginRequired(true).send();
    }

    /**
     * If the configuration has an ISO currency, that is returned.
     * Otherwise try to use ISO code from locale of given country
     */
    public static String getCurrencyCodeForCountry(String code) {
        String currencySymbol = null;

        // first try to obtain ISO code from the configuration
        try {
            // An IllegalArgumentException while reading the configuration returns null at once,
            // skipping the locale fallback.
            currencySymbol = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCurrencySymbolIso();
        } catch (IllegalArgumentException exc) {
            return currencySymbol;
        }

        // fallback - try to get ISO code from locale
        if (currencySymbol == null) {
            try {
                // Builds a locale with only the country set, so Currency can derive that country's
                // ISO code. An unsupported country makes Currency throw, and the method returns
                // null.
                Currency currency = Currency.getInstance(new Locale("", code));
                currencySymbol = currency.getCurrencyCode();
            } catch (IllegalArgumentException e) {
                return currencySymbol;
            }
        }

        return currencySymbol;
    }

    /**
     * Hash a string to a color
     *
     * @param key string
     * @return color
     */
    @SuppressLint("NewApi")
    public static int hashColor(String key) {

        int color;

        if (TextUtils.isEmpty(key)) {
            // A null or empty key gets a random value below 0xFFFFFF, different on each call.
            // Other keys map to the same value every time through hashCode.
            color = hashRandom.nextInt(0x00ffffff);
        } else {
            color = Math.abs(key.hashCode());
        }

        return color;
    }

    /**
     * @return random string of letters with the given length
     */
    public static String randomString(int length) {

        // length must not be negative, or StringBuilder throws; 0 gives an empty string.
        StringBuilder buf = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            buf.append(RANDOMSTRING.charAt(letterRandom.nextInt(RANDOMSTRING.length())));
        }
        return buf.toString();
    }

    private static final String RANDOMSTRING = "abcdefghijklmnoperstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static ArrayList<String> getEnabledActionNames(List<LocalEvent> list) {

        // Null input gives null rather than an empty list. Events without actions are skipped, and
        // only message actions contribute their message.
        ArrayList<String> arrayList = null;

        if (list != null) {
            arrayList = new ArrayList<String>();

            for (LocalEvent item : list) {
                if (item.getActions() != null) {
                    for (EventAction action : item.getActions()) {
                        if (action.isMessage()) {
                            arrayList.add(action.getMessage());
                        }
                    }
                }
            }
        }

        return arrayList;
    }

    /**
     * Gets the version name from application's manifest
     */
    public static String getAppVersionName() {
        // Stays empty if the package lookup fails.
        String versionName = "";
        try {
            PackageInfo pInfo = FoodpandaApplication.getAppContext().getPackageManager().getPackageInfo(FoodpandaApplication.getAppContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e.getMessage(), e);
        }

        return versionName;
    }

}
