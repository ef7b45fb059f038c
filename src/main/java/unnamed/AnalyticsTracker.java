/*
 * Reports app activity to the analytics SDK through static methods that share one SDK handle and
 * one JSON converter, both created together by initSdk. Two channels carry the data.
 * updateDeviceInfo receives Bundles of user and device attributes. trackEvent receives a numeric
 * event id with a payload that is JSON text, a key=value string or converter output. Purchases,
 * leads and carts go through the SDK's own commerce calls. Many methods first call updateAdid so
 * the advertising label travels with the update. Methods that do not create the SDK need an
 * earlier call, such as startTracking from an activity, to have set it up.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.analytics.Cart;
import com.ad4screen.sdk.analytics.Item;
import com.ad4screen.sdk.analytics.Lead;
import com.ad4screen.sdk.analytics.Purchase;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static wrapper around the analytics SDK. Only startTracking, stopTracking, trackScreen,
 * setLocation, trackAbandonedCart and trackVendorView (a restaurant opened before any screen
 * resumed) create the SDK on demand. Every other method expects it to exist already.
 */
public class AnalyticsTracker {
    /**
     * Shared by every method and null until initSdk runs; the methods without a null check call it
     * directly.
     */
    private static A4S sdk;
    /**
     * Turns vendors and parameter lists into event payloads; it is set only by initSdk, together
     * with sdk.
     */
    private static JsonConverter jsonHelper;

    /**
     * Both statics are assigned here and nowhere else; a second call replaces them with a new SDK
     * handle and a new converter.
     */
    private static void initSdk(Context context) {
        sdk = A4S.get(context);
        jsonHelper = new JsonConverter();
    }

    public static void startTracking(Activity activity) {
        if(sdk == null) {
            // The application context is passed instead of the activity, so the handle kept in a
            // static field is built from a context that lives as long as the app.
            initSdk(activity.getApplicationContext());
        }

        // Reports the activity as started; stopTracking makes the matching stopActivity call.
        sdk.startActivity(activity);
    }

    public static void stopTracking(Activity activity) {
        if(sdk == null) {
            initSdk(activity.getApplicationContext());
        }

        sdk.stopActivity(activity);
    }

    public static void trackScreen(String screenName) {
        if(sdk == null) {
            initSdk(FoodpandaApplication.getAppContext());
        }

        // The screen name goes out twice: once stored as the "view" state and once set as the
        // current view.
        sdk.putState("view", screenName);
        sdk.setView(screenName);
    }

    /**
     * Formats the current moment in the device's default time zone on a 24-hour clock, as
     * year-month-day then hour:minute:second. A new formatter is built on each call, so no
     * formatter state is shared between callers.
     */
    private static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static void trackRegistration(String registrationMethod, boolean isSuccess) {
        // Runs before the success check, so the ad id attribute is also sent for failed
        // registrations.
        updateAdid();
        if(isSuccess) {
            // A lead is sent only on success and only when a user id is present; an empty or null
            // id skips the lead but not the rest of the method.
            if(!TextUtils.isEmpty(DeviceInfo.getUserId())) {
                String customerId = DeviceInfo.getUserId();
                if (customerId != null) {
                    Lead lead = new Lead("Registration done with customer ID", customerId);
                    sdk.trackLead(lead);
                }
            }
        }

        // The status attribute and the event below are sent for both outcomes.
        Bundle bundle = new Bundle();
        bundle.putBoolean("RegistrationStatus", isSuccess);
        sdk.updateDeviceInfo(bundle);

        JSONObject json = new JSONObject();
        // JSONObject.put declares a checked JSONException, so the payload is built inside a try.
        // If it fails, the failure is logged and the event is skipped, but the status attribute
        // above has already gone out.
        try {
            json.put("type", registrationMethod);
            json.put("RegistrationStatus", isSuccess);
            sdk.trackEvent(1018, json.toString());
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
        }
    }

    /**
     * Sends the advertising label under "gps_adid" only when one exists; a null label sends
     * nothing.
     */
    private static void updateAdid() {
        if(DeviceInfo.getLabel() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("gps_adid", DeviceInfo.getLabel());
            sdk.updateDeviceInfo(bundle);
        }
    }

    /**
     * The payload is a plain key=value string, e.g. position 3 gives "restaurant_listing_open=3".
     */
    public static void trackRestaurantListing(int position) {
        //1001
        sdk.trackEvent(1001, "restaurant_listing_open=" + position);
    }

    public static void trackLastSearch() {
        Bundle bundle = new Bundle();
        // Uses the same format as currentTimestamp, but written out inline.
        bundle.putString("lastSearchDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        sdk.updateDeviceInfo(bundle);
    }

    public static void trackLastPush() {
        Bundle bundle = new Bundle();
        bundle.putString("last_PN_Open_Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        sdk.updateDeviceInfo(bundle);
    }

    /**
     * The flag is inverted, so a closed restaurant (isOpen false) sends
     * "errorRestaurantClosed=true".
     */
    public static void trackRestaurantClosed(boolean isOpen) {
        //1003
        sdk.trackEvent(1003, "errorRestaurantClosed=" + !isOpen);
    }

    public static void trackReview(int rating) {
        String reviewerName = "";

        // Falls back to guest data when there is no logged-in user; with neither, or with no
        // extras, the name stays an empty string.
        UserData userData = CustomerSession.getUserData();
        if (userData == null) {
            userData = CustomerSession.getGuestUserData();
        }
        if (userData != null && userData.getExtras() != null) {
            reviewerName = userData.getExtras().get("first_name");
        }

        Bundle bundle = new Bundle();
        bundle.putInt("reviewerRating", rating);
        bundle.putString("reviewerName", reviewerName);
        sdk.updateDeviceInfo(bundle);
    }

    public static void trackQuantityDeals(int dealCount) {
        //1006
        trackArea();
        sdk.trackEvent(1006, "quantityDeals=" + dealCount);
    }

    public static void trackArea() {
        CountryLocalData countryLocalData = CustomerSession.getCountryDataOrDefault();
        // Without an effective area, this method sends nothing.
        Area area = countryLocalData.getEffectiveArea();
        if (area != null) {
            Bundle bundle = new Bundle();
            // A null or empty name is sent as an empty string instead of null.
            bundle.putString("Area", TextUtils.isEmpty(area.getName()) ? "" : area.getName());
            bundle.putInt("AreaId", area.getId());
            bundle.putString("TrackingId", area.getTrackingId());
            // The address is whatever Area.toString returns.
            bundle.putString("Address", area.toString());
            sdk.updateDeviceInfo(bundle);
        }
    }

    public static void trackAddToCart(LocalShoppingCartProduct product, String referralURL) {
        // These four reads happen before the try, so an exception from them reaches the caller
        // rather than the catch below.
        double price = product.getVariation().getPrice();
        int vendorId = product.getVendor().getId();
        String productName = product.getProduct().getName();
        int quantity = product.getQuantity();

        // An exception while building or sending the cart is printed and swallowed; the event and
        // the attributes below are still sent.
        try {
            Item item = new Item(String.valueOf(vendorId), productName, "", referralURL, price, quantity);
            Cart cart = new Cart("", item);

            sdk.trackAddToCart(cart);
        } catch (Exception e){
            e.printStackTrace();
        }

        //1011
        sdk.trackEvent(1011);
        
        Bundle bundle = new Bundle();
        bundle.putString("dateLastCartUpdated", currentTimestamp());
        // The category name is added only when the product carries a menu name.
        if (product.getMenuName() != null) {
            bundle.putString("lastCategoryPurchasedName", product.getMenuName());
        }
        sdk.updateDeviceInfo(bundle);
    }

    public static void trackAbandonedCart(String vendorName, LocalShoppingCartProduct product) {
        if(sdk == null) {
            // Can be called before any screen has been tracked, so it creates the SDK from the
            // application context.
            initSdk(FoodpandaApplication.getAppContext());
        }
        Bundle bundle = new Bundle();
        bundle.putString("LastAbandonedRestaurantName", vendorName);
        bundle.putString("LastAbandonedRestaurantDate", currentTimestamp());
        // The product name is read with no null check. The optional menu and category names are
        // added only when present.
        bundle.putString("LastAbandondedDishName", product.getProduct().getName());
        if (product.getMenuName() != null) {
            bundle.putString("LastAbandondedMenuName", product.getMenuName());
        }
        if (product.getMenuCategoryName() != null) {
            bundle.putString("LastAbandondedMenuCategoryName", product.getMenuCategoryName());
        }
        sdk.updateDeviceInfo(bundle);
    }

    /**
     * Stores last Vendor that was viewed.
     *
     * @param vendor - the last {@link Vendor} that was viewed.
     */
    public static void trackVendorView(Vendor vendor) {
        // A null vendor returns before the SDK is even created.
        if (vendor == null) return;
        if(sdk == null) {
            initSdk(FoodpandaApplication.getAppContext());
        }
        Bundle bundle = new Bundle();
        bundle.putString("LastRestaurantViewedName", vendor.getName());
        bundle.putString("LastRestaurantViewedDate", currentTimestamp());
        sdk.updateDeviceInfo(bundle);
    }

    public static void trackDeliveryMethod(String deliveryMethod) {
        JSONObject json = new JSONObject();
        try {
            // Any value other than "pickup" in any letter case, null included, is sent as
            // "delivery"; "PickUp" becomes "pickup".
            json.put("deliveryMethod", "pickup".equalsIgnoreCase(deliveryMethod) ? "pickup" : "delivery");
            sdk.trackEvent(1017, json.toString());
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
        }
    }

    public static void trackCartScreen() {
        // These four helpers go through trackScreen, so they also create the SDK when needed.
        trackScreen("shopping_cart_screen");
    }

    public static void trackDeliveryMethodScreen() {
        trackScreen("delivery_method_screen");
    }

    public static void trackPaymentScreen() {
        trackScreen("checkout_payment_screen");
    }

    public static void trackSummaryScreen() {
        trackScreen("checkout_summary_screen");
    }

    public static void trackError(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorType", message);
            sdk.trackEvent(1016, json.toString());
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
        }
    }

    /**
     * Both values go into one JSON object. A basket value that is NaN or infinite makes
     * JSONObject.put throw, which is logged, and the event is dropped.
     */
    public static void trackDeliveryTime(int deliverytTime, double basketValue) {
        JSONObject json = new JSONObject();
        try {
            json.put("deliveryTime", deliverytTime);
            json.put("basketValue", basketValue);
            sdk.trackEvent(1014, json.toString());
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
        }
    }


    public static void setCity(String city) {
        updateAdid();
        Bundle bundle = new Bundle();
            bundle.putString("City", city);
        sdk.updateDeviceInfo(bundle);
    }

    public static void setShopCountry(String country, String language) {
        updateAdid();
        Bundle bundle = new Bundle();
        // The country is sent under two keys, "ShopCountry" and "countryCode", with the same
        // value.
        bundle.putString("ShopCountry", country);
        bundle.putString("countryCode", country);
        bundle.putString("ShopLanguage", language);
        sdk.updateDeviceInfo(bundle);
    }

    public static void setUserInfo(TreeMap<String, String> userInfo) {
        if (userInfo == null) return;

        CountryLocalData countryLocalData = CustomerSession.getCountryDataOrDefault();

        // A key missing from the map gives null, and that null string is put into the bundle.
        String id = userInfo.get("id");
        String firstName = userInfo.get("first_name");
        String lastName = userInfo.get("last_name");
        String email = userInfo.get("email");

        updateAdid();
        Bundle bundle = new Bundle();

        bundle.putString("UserID", id);
        bundle.putString("FirstName", firstName);
        bundle.putString("lastName", lastName);
        bundle.putString("Email", email);
        // Joins the country code and the user id with an underscore, e.g. "de" and "42" give
        // "de_42". A missing id gives "de_null", because string concatenation renders null as
        // "null".
        bundle.putString("shopCountry_userId", countryLocalData.getCountry().getCode() + "_" + id);

        sdk.updateDeviceInfo(bundle);
    }

    public static void setMobile(String codePrefix, String mobileNumber) {
        updateAdid();
        Bundle bundle = new Bundle();
        // The prefix goes through MobileCodeFormatter before sending; the number is sent as given.
        bundle.putString("mobile_code", MobileCodeFormatter.format(codePrefix));
        bundle.putString("mobile_number", mobileNumber);
        sdk.updateDeviceInfo(bundle);
    }

    public static void setLocation(String trackingId, double latCoord, double lngCoord) {
        // Creates the SDK if needed before the ad ID and the location attributes are sent.
        if(sdk == null) {
            initSdk(FoodpandaApplication.getAppContext());
        }
        updateAdid();

        Bundle bundle = new Bundle();
        bundle.putDouble("lat", latCoord);
        bundle.putDouble("lon", lngCoord);
        bundle.putString("TrackingId", trackingId);
        sdk.updateDeviceInfo(bundle);
    }

    public static void trackVendorList(List<Vendor> vendorList) {
        // A null list returns before any attribute is sent; an empty list still sends the event
        // with an empty array.
        if(vendorList == null) return;

        trackArea();

        //1007

        updateAdid();

        try {
            // The payload has the shape {"VendorList":[...]}, with one converter result per vendor
            // in list order. A failure on any vendor drops the whole event and is logged.
            JSONArray vendorListArray = new JSONArray();
            JSONObject vendorsObject = new JSONObject();

            Vendor vendor;
            for(int i=0; i<vendorList.size(); i++) {
                vendor = vendorList.get(i);
                vendorListArray.put(jsonHelper.toJson(vendor));
            }

            vendorsObject.put("VendorList", vendorListArray);

            sdk.trackEvent(1007, vendorsObject.toString());
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
        }
    }

    public static void trackOrder(Vendor vendor, String products) {
        // The ad id is sent before the null checks, so it goes out even when the order itself is
        // ignored.
        updateAdid();

        //1009
        if(vendor == null) return;
        if(products == null) return;

        Bundle bundle = new Bundle();
        // The last-order date attribute is sent before the event, whose payload is the converted
        // vendor.
        bundle.putString("LastOrderDate", currentTimestamp());
        sdk.updateDeviceInfo(bundle);

        sdk.trackEvent(1009, jsonHelper.toJson(vendor));
    }

    public static void trackFilterSelection(String filterType, String value, int count) {
        updateAdid();

        //1010
        ArrayList<String> params = new ArrayList<>();

        // The parameters go in a fixed order: filter type, value, then count as text. For example,
        // ("price", "low", 3) gives ["price", "low", "3"] before conversion.
        params.add(filterType);
        params.add(value);
        params.add(String.valueOf(count));

        sdk.trackEvent(1010, jsonHelper.toJson(params));
    }

    public static void setPricePoint(int point, String region) {
        updateAdid();
        // A zero or negative price point sends nothing beyond the ad id.
        if (point > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("PricePoint", point);
            sdk.updateDeviceInfo(bundle);
        }
    }

    public static void trackCuisinesSelected(ArrayList<String> cuisines, String source) {
        // The ad id goes out before the checks, so it is sent even when a null or empty input
        // stops the event.
        updateAdid();

        //1013
        if(cuisines == null) return;
        if(cuisines.isEmpty()) return;
        if(source == null) return;

        // The source comes first, then each cuisine in order, e.g. source "home" with [pizza,
        // sushi] gives [home, pizza, sushi].
        ArrayList<String> params = new ArrayList<>();
        params.add(source);
        params.addAll(cuisines);

        sdk.trackEvent(1013, jsonHelper.toJson(params));
    }

    public static void trackCuisineSearch(String selectedCuisine) {
        Bundle bundle = new Bundle();
        bundle.putString("LastCuisineSearchedName", selectedCuisine);
        bundle.putString("LastCuisineSearchedDate", currentTimestamp());
        sdk.updateDeviceInfo(bundle);
    }

    public static void setOrderCount(int orders) {
        updateAdid();
        Bundle bundle = new Bundle();
        bundle.putInt("Orders", orders);
        sdk.updateDeviceInfo(bundle);
    }

    public static void trackPurchase(String orderId, String vendorId, double orderValue) {
        updateAdid();

        // If either id is null, the method stops before the purchase, after the ad id has already
        // been sent.
        if (orderId == null || vendorId == null) return;

        try {
            Purchase purchaseItem = new Purchase(orderId, vendorId, orderValue);
            sdk.trackPurchase(purchaseItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, and DAY_OF_WEEK from 1 for Sunday to 7 for Saturday;
        // OrderTimeUtils turns each into a name.
        int dayPart = calendar.get(Calendar.HOUR_OF_DAY);
        int dayType = calendar.get(Calendar.DAY_OF_WEEK);
        bundle.putString("time_of_day_order", OrderTimeUtils.getDayPartName(dayPart));
        bundle.putString("dayofweek", OrderTimeUtils.getDayTypeName(dayType));

        // The order value is stored first, so this order is included. The stored value is the sum
        // of all orders, so a sum of 30.0 over 2 orders gives "15.0".
        PreferencesStore.addCartValue(orderValue);
        // The division is done in floating point. With a transaction count of zero the result is
        // "Infinity", or "NaN" when the total is also zero, and that text is what gets sent.
        bundle.putString("average_basket_size",
                String.valueOf((double) PreferencesStore.getTotalCartValue()
                        / CustomerSession.getTransactionCount()));
        sdk.updateDeviceInfo(bundle);
    }

    public static void trackRateApp(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("rateTheAppButtonSelected", type);
        // The app's package name is sent as the rating id.
        bundle.putString("rateTheAppId", FoodpandaApplication.getAppContext().getPackageName());
        sdk.updateDeviceInfo(bundle);
    }
}
