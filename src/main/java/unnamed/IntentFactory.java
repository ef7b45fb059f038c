/*
 * Builds the intents for the app's screens and runs two configuration checks. Most builders fall
 * back to the application context when given null and add SINGLE_TOP with CLEAR_TOP, so an
 * existing instance of the target is reused and the activities above it are finished.
 * showClosedDialog opens a dialog screen when the country's API configuration says it is not open.
 * checkReloadConfig compares stored reload versions with the configured ones to decide what must
 * be reloaded.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.activities.AddressBookActivity;
import com.global.foodpanda.android.activities.AvailableVouchersActivity;
import com.global.foodpanda.android.activities.CardPaymentActivity;
import com.global.foodpanda.android.activities.CheckoutActivity;
import com.global.foodpanda.android.activities.FPClosedDialogActivity;
import com.global.foodpanda.android.activities.FilterActivity;
import com.global.foodpanda.android.activities.HelpDetailActivity;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.activities.OnBoardingActivity;
import com.global.foodpanda.android.activities.OrderStatusActivity;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.activities.SmsVerificationActivity;
import com.global.foodpanda.android.activities.SplashScreenActivity;
import com.global.foodpanda.android.activities.UserLoginActivity;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.PushVoucher;
import com.global.foodpanda.android.data.models.ReloadConfiguration;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import de.greenrobot.event.EventBus;

public class IntentFactory {
    public static Intent createAddressBookIntent(Context context) {
        // A null context falls back to the application context; the same pattern repeats in most
        // builders below.
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, AddressBookActivity.class);
        // setFlags replaces any earlier flags, and REORDER_TO_FRONT brings an existing address
        // book instance forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }


    public static Intent createLoginIntent(Context context, int i) {
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, UserLoginActivity.class);
        // The int is passed through unchanged as the "TITLE" extra.
        intent.putExtra("TITLE", i);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    public static Intent createSplashIntent(Context context) {
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, SplashScreenActivity.class);
        // Marks the launch source as "application" under the "from" extra.
        intent.putExtra("from", "application");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    public static Intent createHomeIntent(Context context) {
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    public static Intent createOnBoardingIntent(Context context) {
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, OnBoardingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createOrderStatusIntent(Context context) {
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, OrderStatusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createCheckoutIntent(Context context) {
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createSmsVerificationIntent(Context context) {
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, SmsVerificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createHelpDetailIntent(Context context) {
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, HelpDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    public static Intent createCardPaymentIntent(Context context) {
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, CardPaymentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    public static void showClosedDialog() {
        // Does nothing unless country data and its API configuration exist and isOpened returns
        // false.
        if (CustomerSession.getCountryData() != null && CustomerSession.getCountryData().getApiConfiguration() != null && !CustomerSession.getCountryData().getApiConfiguration().isOpened()) {
            Intent intent = new Intent(FoodpandaApplication.getAppContext(), FPClosedDialogActivity.class);
            Bundle bundle = new Bundle();
            // The opening time goes under the key "FP opening time".
            bundle.putString("FP opening time", CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getOpensAt());
            intent.putExtras(bundle);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            FoodpandaApplication.getAppContext().startActivity(intent);
        }
    }


    // Returns 1 when a full reload is needed, 2 when only a location reload is needed, else 0
    public static int checkReloadConfig() {
        // Stays 0 when country data, API configuration or reload configuration is missing.
        int i = 0;
        if (!(CustomerSession.getCountryData() == null || CustomerSession.getCountryData().getApiConfiguration() == null || CustomerSession.getCountryData().getApiConfiguration().getReloadConfiguration() == null)) {
            ReloadConfiguration reloadConfiguration = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getReloadConfiguration();
            int locationReloadConfiguration = PreferencesStore.getLocationReloadConfiguration();
            // A newer full version wins and also stores the location version, so the next call
            // does not report a location reload. Example: stored full 3 and location 5 against
            // configured 4 and 6 stores 4 and 6 and returns 1. Stored full 4 against the same
            // values returns 2 and stores 6.
            if (PreferencesStore.getFullReloadConfiguration() < reloadConfiguration.getFullReloadVersion()) {
                PreferencesStore.setFullReloadConfiguration(reloadConfiguration.getFullReloadVersion());
                PreferencesStore.setLocationReloadConfiguration(reloadConfiguration.getLocationReloadVersion());
                i = 1;
            } else if (locationReloadConfiguration < reloadConfiguration.getLocationReloadVersion()) {
                PreferencesStore.setLocationReloadConfiguration(reloadConfiguration.getLocationReloadVersion());
                i = 2;
            }
            // The IntHolder event carrying the result is posted only while configuration is not
            // yet installed and a reload is due.
            if (!PreferencesStore.isConfigurationInstalled() && i > 0) {
                EventBus.getDefault().post(new IntHolder(i));
            }
        }
        return i;
    }


    public static Intent createVendorIntent(Context context, Vendor vendor, Area area) {
        Intent intent;
        // A non-empty redirectionUrl wins, and the intent just views that URL without using
        // context. Otherwise the restaurant screen gets the vendor under "v" and the area under
        // "a".
        if (vendor.redirectionUrl == null || vendor.redirectionUrl.isEmpty()) {
            intent = createRestaurantIntent(context);
            intent.putExtra("v", vendor);
            intent.putExtra("a", area);
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(vendor.redirectionUrl));
        }
        return intent;
    }


    public static Intent createRestaurantIntent(Context context) {
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, RestaurantActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    public static Intent createFilterIntent(Context context) {
        if (context == null) {
            context = FoodpandaApplication.getAppContext();
        }
        Intent intent = new Intent(context, FilterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    public static Intent createAvailableVouchersIntent(Context context, PushVoucher pushVoucher, int i) {
        // Unlike the builders above, a null context is not replaced and no flags are added. The
        // vendor id goes under "VENDOR_ID".
        Intent intent = new Intent(context, AvailableVouchersActivity.class);
        intent.putExtra("SELECTED_VOUCHER", pushVoucher);
        intent.putExtra("VENDOR_ID", i);
        return intent;
    }


    public static boolean canResolveIntent(PackageManager packageManager, Intent intent) {
        // True when at least one activity can handle the intent, so callers can avoid starting an
        // intent nothing can receive.
        return intent.resolveActivity(packageManager) != null;
    }
}
