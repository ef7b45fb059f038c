/*
 * Builds the endpoint URL strings for the app's REST API by joining a base URL with a path and
 * query parameters. Most query parts are attached through appendQuery, which picks '?', '&' or no
 * separator from what the URL already holds. withNoCache uses appendQuery to add a random nocache
 * parameter, and areaParam turns an Area into either an area_id or a latitude/longitude pair,
 * depending on the selected country's API configuration. Some results (chainsUrl,
 * mobileCountriesUrl, configurationUrl, ordersUrl) still contain format placeholders, which the
 * caller must fill with String.format before use.
 */
package unnamed;

import android.text.TextUtils;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;

import java.util.HashMap;

/**
 * Methods call PreferencesStore.getSelectedCountryUrl() each time, so they follow the selected
 * country. The static constants below are fixed when the class first loads.
 */
public abstract class ApiUrls {
    //SORTING METHODS
    public static String sortMinimumDeliveryFeeAsc = "minimum_delivery_fee_asc";
    /**
     * These values are sent as the sort query parameter; vendorsUrl and favoriteVendorsUrl map
     * sortBy codes 1 to 4 onto them. They are public and not final, so any assignment to them
     * changes the sort string sent from then on.
     */
    public static String sortMinimumDeliveryTimeAsc = "minimum_delivery_time_asc";
    public static String sortRatingDesc = "rating_desc";
    public static String sortMinimumOrderAmountAsc = "minimum_order_amount_asc";

    /**
     * Built from FoodpandaApplication.getApiUrl() once, when the class loads, not from the
     * selected-country URL, so it does not follow a country change; the caller fills %s with the
     * brand.
     */
    public static final String chainsUrl = FoodpandaApplication.getApiUrl() + "/chains?brand=%s";
    /**
     * Positional placeholders that the caller fills: 1 is the environment, 2 the app version and 3
     * the brand.
     */
    public static final String mobileCountriesUrl = FoodpandaApplication.getApiUrl() + "/configuration/getmobilecountries?environment=%1$s&platform=android&version=%2$s&brand=%3$s";
    public static final String updateUrl = FoodpandaApplication.getApiUrl() + "/uploads/update.json";
    public static final String creditCardsUrl = FoodpandaApplication.getApiUrl() + "/uploads/creditcards.json";

    /**
     * The payment types are read once at class load. The trailing %s receives areaParam(area); for
     * example, area 12 in an area-id country gives
     * ...&include=cuisines,food_characteristics,payment_types&area_id=12.
     */
    private static final String vendorsPath = "/vendors?payment_type=" + FoodpandaApplication.getPaymentMethods() +"&include=cuisines,food_characteristics,payment_types&%s";

    private static final String favoriteVendorsPath = "/favorite/vendors?payment_type=" + FoodpandaApplication.getPaymentMethods() +"&include=cuisines,food_characteristics,payment_types&%s";

    /**
     * %s is the vendor id. This path already contains '?', so vendorUrl adds the area part through
     * appendQuery, which joins it with '&'.
     */
    private static final String vendorPath = "/vendors/%s?payment_type=" + FoodpandaApplication.getPaymentMethods() +"&include=product_variations,payment_types,discounts,cuisines";

    public static final String areaGeometryUrl(int areaId) {
        // The path has no '?', so appendQuery adds one; area 7 gives base +
        // /locations/geometry?area_id=7.
        return PreferencesStore.getSelectedCountryUrl() + appendQuery("/locations/geometry", String.format("area_id=%s", areaId));
    }

    public static String tokenUrl() {
        // The token URL gets a nocache parameter, so each call asks for a distinct address.
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/oauth2/token");
    }

    public static String withNoCache(String url) {
        // Each call takes a new 20-character value from ViewUtils.randomString; for example,
        // /orders/calculate becomes /orders/calculate?nocache= followed by those 20 characters.
        return appendQuery(url, String.format("nocache=%s", ViewUtils.randomString(20)));
    }

    /**
     * A null url or an empty query returns url unchanged. Otherwise the separator depends on the
     * URL. With no '?', one is added. With '?' as the last character, nothing is added. With a '?'
     * anywhere else, '&' is added. For example, '/areas/geocoding?' plus 'city_id=5' gives
     * '/areas/geocoding?city_id=5', while '/vendors/7?payment_type=x' plus 'area_id=3' gives
     * '/vendors/7?payment_type=x&area_id=3'.
     */
    public static String appendQuery(String url, String query) {
        if (url != null && !TextUtils.isEmpty(query)) {
            if (url.contains("?")) {
                // Only the last character is checked. Taking that substring cannot fail, because a
                // URL that contains '?' is at least one character long.
                if ("?".equalsIgnoreCase(url.substring(url.length() - 1))) {
                    url += query;
                } else {
                    url += "&"+query;
                }
            } else{
                url += "?"+query;
            }

        }
        return url;
    }

    public static String configurationUrl() {
        // The result still holds %s for the brand, so callers must format it before use.
        return PreferencesStore.getSelectedCountryUrl() + "/configuration?brand=%s";
    }

    public static String citiesUrl() {
        return PreferencesStore.getSelectedCountryUrl() + "/cities";
    }

    public static String areasGeocodingUrl(City city) {
        // The path ends in '?', so appendCityId adds city_id straight after it. With a null City,
        // the URL keeps the bare trailing '?'.
        return PreferencesStore.getSelectedCountryUrl() + appendCityId("/areas/geocoding?", city);
    }

    /**
     * An empty url or a null city returns url unchanged. Otherwise city_id is joined by the
     * separator rules of appendQuery.
     */
    private static String appendCityId(String url, City city) {
        if (!TextUtils.isEmpty(url) && city != null) {
            url = appendQuery(url, String.format("city_id=%s", String.valueOf(city.getId())));
        }
        return url;
    }

    public static String areasGeocodingUrlByName(City city, String areaName) {
        // String.format inserts areaName exactly as passed, and appendCityId then adds
        // '&city_id=N' because the path already has a query.
        return PreferencesStore.getSelectedCountryUrl() + appendCityId(String.format("/areas/geocoding?name=%1$s", areaName), city);
    }

    public static String addressGeocodingUrl(String address, City city, int areaId) {
        // For example, the address 'Main St', city 3 and area 9 give base +
        // /addresses/geocoding?name=Main St&include_extended_details=false&city_id=3&area_id=9.
        String url = PreferencesStore.getSelectedCountryUrl() + appendCityId(String.format("/addresses/geocoding?name=%1$s&include_extended_details=false", address), city);

        // An area id of zero or below is left out of the query.
        if (areaId > 0) {
            url = appendQuery(url, String.format("area_id=%s", areaId));
        }

        return url;
    }

    public static String extendedDetailsUrl(String extendedDetailsId) {
        return PreferencesStore.getSelectedCountryUrl() + String.format("/addresses/extended_details?extended_details_id=%1$s", extendedDetailsId);
    }

    /**
     * sortBy 1 sorts by rating, 2 by minimum order amount, 3 by delivery fee and 4 by delivery
     * time; any other value sends no sort. For example, area 12 in an area-id country with sortBy
     * 1 gives base + /vendors?payment_type=...&include=...&area_id=12&sort=rating_desc.
     */
    public static String vendorsUrl(Area area, int sortBy) {
        String sort = "";
        switch (sortBy) {
            case 1:
                sort = sortRatingDesc;
                break;
            case 2:
                sort = sortMinimumOrderAmountAsc;
                break;
            case 3:
                sort = sortMinimumDeliveryFeeAsc;
                break;
            case 4:
                sort = sortMinimumDeliveryTimeAsc;
                break;
        }

        String url = PreferencesStore.getSelectedCountryUrl() + String.format(vendorsPath, areaParam(area));
        String sortQuery = sortParam(sort);
        if (!sortQuery.isEmpty()) {
            url += "&" + sortQuery;
        }

        return url;
    }

    /**
     * Follows the same sort mapping and assembly as vendorsUrl, but starts from the
     * favorite-vendors path.
     */
    public static String favoriteVendorsUrl(Area area, int sortBy) {
        String sort = "";
        switch (sortBy) {
            case 1:
                sort = sortRatingDesc;
                break;
            case 2:
                sort = sortMinimumOrderAmountAsc;
                break;
            case 3:
                sort = sortMinimumDeliveryFeeAsc;
                break;
            case 4:
                sort = sortMinimumDeliveryTimeAsc;
                break;
        }

        String url = PreferencesStore.getSelectedCountryUrl() + String.format(favoriteVendorsPath, areaParam(area));
        String sortQuery = sortParam(sort);
        if (!sortQuery.isEmpty()) {
            url += "&" + sortQuery;
        }

        return url;
    }

    /**
     * An empty sort gives an empty string, so vendorsUrl and favoriteVendorsUrl can skip the '&'
     * entirely.
     */
    private static String sortParam(String sort) {
        return !sort.isEmpty() ? String.format("sort=%s", sort) : "";
    }

    /**
     * A null Area gives an empty string. When the country's API configuration reports
     * isLocationHasAddress() as false, the area id is sent. Otherwise the area's coordinates are
     * sent, for example latitude=1.3&longitude=103.8.
     */
    private static String areaParam(Area area) {
        String areaParam = "";
        if (area != null) {
            if (!CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isLocationHasAddress()) {
                areaParam = String.format("area_id=%s", area.getId());
            } else {
                areaParam = String.format("latitude=%1$s&longitude=%2$s", area.getLatitude(), area.getLongitude());
            }
        }
        return areaParam;
    }

    public static String discountsUrl(Area area) {
          // The area part fills the query directly after '?'.
          return PreferencesStore.getSelectedCountryUrl() + String.format("/discounts?%s", areaParam(area));
    }

    public static String vendorsMetadataUrl(Area area) {
       return PreferencesStore.getSelectedCountryUrl() + String.format("/vendors/metadata?%s", areaParam(area));
    }


    public static String vendorUrl(int vendorId, Area area) {
        // vendorPath already contains '?', so appendQuery joins the area part with '&'. An empty
        // areaParam is skipped by appendQuery's empty-query check.
        return appendQuery(PreferencesStore.getSelectedCountryUrl() + String.format(vendorPath, vendorId), areaParam(area));
    }

    public static String vendorMetadataUrl(int vendorId, Area area) {
        return PreferencesStore.getSelectedCountryUrl() + String.format("/vendors/%s/metadata?%s", vendorId, areaParam(area));
    }

    public static String orderHistoryUrl(Area area, int orderHistory, int orderHistoryLimit) {
        // orderHistory is used as the offset. For example, limit 10, area 4 and orderHistory 20
        // give ...order_history?limit=10&area_id=4&offset=20&nocache=..., with nocache added last.
        String url = PreferencesStore.getSelectedCountryUrl() + String.format("/orders/order_history?limit=%s", orderHistoryLimit);

        String areaParam = areaParam(area);
        if (!TextUtils.isEmpty(areaParam)) {
            url += "&" + areaParam;
        }

        // An offset of zero or below is left out, so the first page is requested.
        if (orderHistory > 0) {
            url += String.format("&offset=%s", orderHistory);
        }

        return withNoCache(url);
    }

    public static String cmsUrl() {
        return PreferencesStore.getSelectedCountryUrl() + "/cms";
    }

    public static String cmsAuthenticationUrl() {
        // Built through apiUrl, so it follows the selected country like the other methods.
        return apiUrl("/cms/authentication-cas-info");
    }

    public static String apiUrl(String path) {
        return PreferencesStore.getSelectedCountryUrl() + path;
    }

    public static String forgotPasswordUrl(String emailOrPhone) {
        // emailOrPhone is placed into the path exactly as passed, ahead of the allow_deeplink
        // query; nocache is then joined with '&'.
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + String.format("/customers/forgot_password/%1$s?allow_deeplink=true", emailOrPhone));
    }

    public static String reviewsUrl(int vendorId, int limit, int offset) {
        String url = PreferencesStore.getSelectedCountryUrl() + String.format("/reviews?vendor_id=%s&limit=%s", vendorId, limit);
        // Only an offset of 0 is left out; any other value, including a negative one, is appended.
        return offset == 0 ? url : url + String.format("&offset=%s", offset);
    }

    public static String reviewSubmitUrl() {
        return PreferencesStore.getSelectedCountryUrl() + "/reviews";
    }

    public static String calculateOrderUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/orders/calculate");
    }

    public static String customerAddressesUrl(int vendorId) {
        String url = PreferencesStore.getSelectedCountryUrl() + "/customers/addresses";

        // The vendor filter is added only for a positive id; nocache is always added last.
        if (vendorId > 0) {
            url = appendQuery(url, String.format("vendor_id=%s", vendorId));
        }

        return withNoCache(url);
    }

    public static String vouchersUrl(int vendorId) {
        String url = PreferencesStore.getSelectedCountryUrl() + "/vouchers";
        if (vendorId > 0) {
            url = appendQuery(url, String.format("vendor_id=%s", String.valueOf(vendorId)));
        }

        return url;
    }

    public static String walletBalanceUrl() {
        return PreferencesStore.getSelectedCountryUrl() + "/wallet/balance";
    }

    public static String guestOrderUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/orders/guest_order");
    }

    public static String customerAddressUrl(int addressId) {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + String.format("/customers/addresses/%s", addressId));
    }

    public static String customersUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/customers");
    }

    public static String changePasswordUrl() {
        // appendQuery adds '?include=oauth_access_token', and withNoCache then joins its nocache
        // parameter with '&'.
        return withNoCache(appendQuery(PreferencesStore.getSelectedCountryUrl() + "/customers/password", "include=oauth_access_token"));
    }

    public static String ordersUrl() {
        // The %s for the brand remains in the result, so the caller formats it after the nocache
        // parameter has been added.
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/orders?brand=%s");
    }

    public static String translationsUrl() {
        return PreferencesStore.getSelectedCountryUrl() + "/translations";
    }

    public static String reverseGeocodingUrl(double latitude, double longitude, boolean isAreas) {
        // isAreas chooses the area endpoint or the address endpoint, and both ask for one result.
        // The doubles are formatted with %s, so 1.3 appears as '1.3'.
        String format = isAreas ? "/areas/geocoding_reverse?latitude=%1$s&longitude=%2$s&limit=1" : "/addresses/geocoding_reverse?latitude=%1$s&longitude=%2$s&limit=1";
        return PreferencesStore.getSelectedCountryUrl() + String.format(format, latitude, longitude);
    }

    public static String emailCheckUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/customers/email-check");
    }

    public static String socialLoginUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/social-login");
    }

    public static String orderInfoUrl(String orderCode, boolean includeVendor, Area area) {
        String apiUrl;
        // With includeVendor, the include query comes first and the area part is joined with '&'.
        // Without it, the area part, if any, becomes the first query after '?'.
        if (includeVendor) {
            apiUrl = appendQuery(PreferencesStore.getSelectedCountryUrl() + String.format("/orders/%s/info", orderCode), "include=vendor,vendor_cart");
        } else {
            apiUrl = PreferencesStore.getSelectedCountryUrl() + String.format("/orders/%s/info", orderCode);
        }
        return appendQuery(apiUrl, areaParam(area));
    }

    public static String orderStatusUrl(String orderCode) {
        return PreferencesStore.getSelectedCountryUrl() + String.format("/orders/%s/status", orderCode);
    }

    public static String delayedOrderStatusUrl(String orderCode) {
        return PreferencesStore.getSelectedCountryUrl() + String.format("/orders/%s/status/delayed", orderCode);
    }

    public static String confirmationUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/customers/confirmation");
    }

    public static String verificationUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/customers/verification");
    }

    public static String mobilePhoneUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/customers/mobilephone");
    }

    public static String newsletterSubscribeUrl() {
        return PreferencesStore.getSelectedCountryUrl() + "/newsletter/subscribe";
    }

    public static String newsletterUnsubscribeUrl() {
        return PreferencesStore.getSelectedCountryUrl() + "/newsletter/unsubscribe";
    }

    public static String resetUrl() {
        return PreferencesStore.getSelectedCountryUrl() + "/customers/reset";
    }

    public static String requestHelpUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/customers/request-help");
    }

    public static String directPayCardsUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/payments/directpay/cards");
    }

    public static String directPayMobilesUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/payments/directpay/mobiles");
    }

    /**
     * A null or empty map gives only the base URL plus nocache. Otherwise the path is
     * /payments/directpay/payment_card/, followed by the order code when that key is present, then
     * '/' and card_id, or '/0' when there is no card_id. For example, {order_code_key: AB12} gives
     * .../payment_card/AB12/0?nocache=...
     */
    public static String paymentCardUrl(HashMap<String, String> params) {
        String url = "";
        if (params != null && !params.isEmpty()) {
            url = "/payments/directpay/payment_card/";
            if (params.containsKey("order_code_key")) {
                url = url.concat(params.get("order_code_key"));
            }
            url = params.containsKey("card_id") ? url.concat("/" + params.get("card_id")) : url.concat("/0");

        }
        url = PreferencesStore.getSelectedCountryUrl() + (TextUtils.isEmpty(url) ? "" : url);
        return withNoCache(url);
    }

    /**
     * Unlike paymentCardUrl, a null or empty map returns an empty string instead of a base URL,
     * and no card segment is ever added.
     */
    public static String paymentMobileUrl(HashMap<String, String> params) {
        String url = "";
        if (params != null && !params.isEmpty()) {
            url = "/payments/directpay/payment_mobile/";
            if (params.containsKey("order_code_key")) {
                url = url.concat(params.get("order_code_key"));
            }
            url = withNoCache(PreferencesStore.getSelectedCountryUrl() + (TextUtils.isEmpty(url) ? "" : url));
        }

        return url;
    }

    public static String directPayCardUrl(String cardId) {
        // cardId is appended to the path exactly as passed.
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/payments/directpay/cards/" + cardId);
    }

    public static String directPayMobileUrl(String cardId) {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/payments/directpay/mobile/" + cardId);
    }

    public static String mobileProvidersUrl() {
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + "/payments/directpay/mobileproviders");
    }

    public static String orderTrackingUrl(String orderCode) {
        // The order code fills the path, and nocache is added as the only query.
        return withNoCache(PreferencesStore.getSelectedCountryUrl() + String.format("/orders/%s/tracking", orderCode));
    }
}
