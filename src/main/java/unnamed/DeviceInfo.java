/*
 * Collects device and app details for outgoing requests and offers a few platform helpers.
 * addCommonParams fills a request map with the user id from CustomerSession, the shop country, the
 * current token from CustomerSession.getGoogleToken, the display diagonal, the app version, build
 * fields and phone or tablet type. The Android id and MAC address are cached in static fields
 * after lookup. The other methods show one location-settings dialog at a time, pick a map value by
 * platform key, check installed packages and resolvable intents, and build a deep-link intent from
 * the current country data.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.CountryLocalData;

import java.util.HashMap;

public class DeviceInfo {

    public static String label;
    public static boolean labelHidden;
    /**
     * buildDeepLinkIntent fills the two placeholders with the country code and then the default
     * area id.
     */
    private static String deepLinkFormat = "jumiafood://%s/s/s?a=%s";
    private static String macAddress;
    private static String androidId;
    /**
     * The dialog shown last; a new one is shown only when this is null or no longer showing.
     */
    private static AlertDialog locationDialog;

    public static String getAndroidId(Context context) {
        // Cached only once the lookup returns non-null, so a null result is looked up again on the
        // next call.
        if (androidId == null) {
            androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getMacAddress(Context context) {
        if (macAddress == null) {
            try {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                if (wifiInf != null && wifiInf.getMacAddress() != null) {
                    // Colons are stripped, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". Missing
                    // info or any exception leaves the empty string, which is cached, so the
                    // lookup is not retried.
                    macAddress = wifiInf.getMacAddress().replace(":", "");
                } else {
                    macAddress = "";
                }
            } catch (Exception e) {
                Logger.logException(e.getMessage(), e);
                macAddress = "";
            }
        }
        return macAddress;
    }

    public static String getLabel() {
        // While labelHidden is set, callers get null instead of the label.
        return labelHidden ? null : label;
    }

    public static HashMap<String, String> addCommonParams(HashMap<String, String> map, String shopCountry) {
        // The passed map is filled in place and returned. Any exception is logged, and the map
        // comes back holding the entries added so far.
        try {
            // User id and shop country are added only for a non-null shop country, and the user id
            // only when the cached user data holds an "id" extra.
            if (shopCountry != null) {
                String userId = getUserId();
                if (userId != null) {
                    map.put("user_id", userId);
                }
                map.put("shop_country", shopCountry);
            }

            // This may start the background token refresh; the map gets whichever token is current
            // at this moment.
            String token = CustomerSession.getGoogleToken();
            if (token != null) {
                map.put("google_web_token", token);
            }

            map.put("display_size", "" + getDisplaySize());
            map.put("app_version", ViewUtils.getAppVersionName());
            map.put("device_manufacturer", Build.MANUFACTURER);
            map.put("device_model", Build.MODEL);
            if (isTablet()) {
                map.put("device", "Tablet");
            } else {
                map.put("device", "Phone");
            }
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
        }

        return map;
    }

    public static String getUserId() {
        return CustomerSession.getUserData() != null && CustomerSession.getUserData().getExtras() != null ? CustomerSession.getUserData().getExtras().get("id") : null;
    }

    private static float getDisplaySize() {
        DisplayMetrics dm = FoodpandaApplication.getAppContext().getResources().getDisplayMetrics();
        // Diagonal in inches, rounded to one decimal: 1080x1920 pixels at 480 dpi gives sqrt(2.25²
        // + 4²) ≈ 4.589, times 10 is 45.89, rounded to 46, so 4.6.
        return Math.round(Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2)) * 10) / 10f;
    }

    public static boolean isTablet() {
        return FoodpandaApplication.getAppContext().getResources().getBoolean(R.bool.isTablet);
    }

    public static void showLocationSettingsDialog(final Context context, final LocationProvider.LocationListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setMessage(LocalizedStrings.getInstance().translate(context, null, null, R.string.NEXTGEN_GPS_SWITCHED_OFF))
                .setCancelable(false)
                .setPositiveButton(LocalizedStrings.getInstance().translate(context, null, null, R.string.NEXTGEN_YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // A missing settings activity is ignored. The Yes button gives the
                            // listener no callback; only No calls onCancel.
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (ActivityNotFoundException ex) {
                            // the location settings activity may not exist; ignore
                        }
                    }
                }).setNegativeButton(LocalizedStrings.getInstance().translate(context, null, null, R.string.NEXTGEN_NO), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                listener.onCancel();
                dialog.cancel();

            }
        });


        // The builder is created on every call, but the dialog is shown only when none from an
        // earlier call is still showing, so repeated calls do not stack dialogs.
        if (locationDialog == null || !locationDialog.isShowing()) {

            locationDialog = builder.create();
            locationDialog.show();
        }
    }

    public static String getPlatformValue(HashMap<String, String> map) {
        String prefixPlatform = DeviceInfo.getPlatformPrefix();
        String countryCode = PreferencesStore.getSelectedCountryCode();
        // Keys are tried in order: the bare prefix, prefix_brand, then prefix_country. With
        // version "5.2" and country "sg" that is "And_5.2", "And_5.2_<brand>", "And_5.2_sg"; null
        // when none match.
        if (map.containsKey(prefixPlatform)) {
            return map.get(prefixPlatform);
        } else if (map.containsKey(prefixPlatform + "_" + FoodpandaApplication.getBrand())) {
            return map.get(prefixPlatform + "_" + FoodpandaApplication.getBrand());
        } else if (countryCode != null && map.containsKey(DeviceInfo.getPlatformPrefix() + "_" + countryCode)) {
            return map.get(prefixPlatform + "_" + countryCode);
        }

        return null;
    }

    public static String getPlatformPrefix() {
        String appVersion = ViewUtils.getAppVersionName();
        // An empty version gives the prefix "", so getPlatformValue then looks up "", "_<brand>"
        // and "_<country>".
        if (!TextUtils.isEmpty(appVersion)) {
            return "And_" + appVersion;
        }

        return "";
    }

    public static boolean isPackageInstalled(Context context, String appPackageName) {
        try {
            context.getPackageManager().getPackageInfo(appPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        // True when at least one activity matches the intent in the default category.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Fills the deep-link format with the country code and the default area id and targets a fixed
     * activity in another package.
     */
    public static Intent buildDeepLinkIntent() {
        CountryLocalData data = CustomerSession.getCountryDataOrDefault();

        String format = String.format(deepLinkFormat, data.getCountry().getCode(), data.getDefaultArea().getId());

        Intent intent = new Intent();
        intent.setClassName("com.jumiafood.android", "com.global.foodpanda.android.activities.DeepLinkActivity");
        intent.setData(Uri.parse(format));

        return intent;
    }
}
