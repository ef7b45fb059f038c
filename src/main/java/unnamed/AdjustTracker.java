/*
 * Builds and sends Adjust analytics events for sessions, sign-in, cart changes, vouchers,
 * restaurant lists, vendor, deal and dish views, checkout and purchases. Most tracking methods
 * follow one path: take the selected country code, fill a string map through
 * DeviceInfo.addCommonParams, add location, vendor, cart or session fields through the private
 * helpers, then pass the map to applyParameters, which splits it into callback and partner
 * parameters before Adjust.trackEvent. The static sessionDuration links trackSessionDuration to
 * trackSessionStart. addSessionParameters edits the map it is given, so the order in which a
 * method builds its events decides which fields each one carries. Id lists are sent as hand-built
 * JSON-style array strings, capped by limitList.
 */
package unnamed;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.VendorCartProductResult;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;
import com.global.foodpanda.android.data.models.checkout.Voucher;
import com.global.foodpanda.android.data.models.vendors.Cuisine;
import com.global.foodpanda.android.data.models.vendors.Deal;
import com.global.foodpanda.android.data.models.vendors.Menu;
import com.global.foodpanda.android.data.models.vendors.MenuCategory;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdjustTracker {

    /**
     * Last duration stored by trackSessionDuration and sent by trackSessionStart as its duration
     * parameter; it starts at 0 as a static long.
     */
    public static long sessionDuration;
    /**
     * Counts a new session when more than 30 * 60 * 1000 = 1,800,000 ms have passed since the
     * stored timestamp: the timestamp becomes now and the session count goes up by one. An elapsed
     * time of exactly 1,800,000 ms does not count because the test is strict.
     */
    public static void incrementSessionIfExpired() {
        long sessionTimestamp = CustomerSession.getSessionTimestamp();
        boolean sessionExpired = (System.currentTimeMillis() - sessionTimestamp) > 30 * 60 * 1000;
        if (sessionExpired) {
            CustomerSession.setSessionTimestamp(System.currentTimeMillis());
            int count = CustomerSession.getSessionCount();
            count++;
            CustomerSession.setSessionCount(count);
        }
    }
    /**
     * The duration is stored in sessionDuration only as the last step of the try block, so if
     * building or tracking the event throws, the stored value keeps its previous duration.
     */
    public static void trackSessionDuration(long duration){
        try{
            String countryCode = PreferencesStore.getSelectedCountryCode();
            HashMap<String, String> eventParams = new HashMap<>();
            // The returned map is used from here on, not the one passed in, so later puts land on
            // whatever addCommonParams returns.
            eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
            eventParams.put("duration",duration +"");
            AdjustEvent event = new AdjustEvent("tds4v1");
            applyParameters(event, eventParams);
            Adjust.trackEvent(event);
            sessionDuration = duration;
        }catch(Exception e){
            Logger.logException(e.getMessage(),e);
        }
    }
    // Callback parameters get every value; partner parameters leave out the personal and descriptive ones
    public static void applyParameters(AdjustEvent event, HashMap<String, String> params){
        if (params != null) {
            HashMap<String, String> tempParams = new HashMap<String, String>(params);
            if (event != null) {
                String partnerParameter = null;
                // item_id is taken out before the callback loop, so it reaches partner parameters
                // only, and is put back after the removals below.
                if(tempParams.containsKey("item_id")){
                    partnerParameter = tempParams.remove("item_id");
                }
                for (Map.Entry<String, String> entry : tempParams.entrySet()) {
                    event.addCallbackParameter(entry.getKey(), entry.getValue());
                }
                // Keys stripped here were already added as callback parameters above. Keys not in
                // this list, such as restaurant_id, chain_id or cuisine_ids, go to both kinds.
                // Removing a key that is absent does nothing.
                tempParams.remove("amount_sessions");
                tempParams.remove("user_id");
                tempParams.remove("display_size");
                tempParams.remove("device_manufacturer");
                tempParams.remove("zip_code");
                tempParams.remove("latitude");
                tempParams.remove("longitude");
                tempParams.remove("area_name");
                tempParams.remove("device");
                tempParams.remove("chain_name");
                tempParams.remove("restaurant_name");
                tempParams.remove("cuisine_names");
                tempParams.remove("menu_category_ids");
                tempParams.remove("menu_category_names");
                tempParams.remove("language_id");
                tempParams.remove("avg_restaurant_rating");
                tempParams.remove("restaurant_reviews");
                tempParams.remove("app_version");
                tempParams.remove("device_model");
                tempParams.remove("google_web_token");
                if(partnerParameter != null) {
                    tempParams.put("item_id", partnerParameter);
                }
                for (Map.Entry<String, String> entry : tempParams.entrySet()) {
                    event.addPartnerParameter(entry.getKey(), entry.getValue());
                }
            }
        }
    }
    public static void trackAuthEvent(String eventType) {
        try{
            AdjustEvent event = null;
            String countryCode = PreferencesStore.getSelectedCountryCode();
            HashMap<String, String>eventParams = new HashMap<>();
            eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
            // Matching ignores case, so "login" also matches. Any other value, null included,
            // leaves event null, and no event is sent.
            if ("Login".equalsIgnoreCase(eventType)) {
                event = new AdjustEvent("ey2an2");
            }else if ("Signup".equalsIgnoreCase(eventType)) {
                event = new AdjustEvent("ypthaa");
            }else if ("Customer".equalsIgnoreCase(eventType)) {
                event = new AdjustEvent("mk8d2c");
            }else if ("Logout".equalsIgnoreCase(eventType)) {
                event = new AdjustEvent("e7msm7");
            }
            if (event != null) {
                applyParameters(event,eventParams);
                Adjust.trackEvent(event);
            }
        }catch(Exception e){
            Logger.logException(e.getMessage(),e);
        }
    }
    public static void trackCartChange(String eventType,double price, int dishId, int vendorId){
        try{
            HashMap<String, String> params = new HashMap<>();
            String countryCode = PreferencesStore.getSelectedCountryCode();
            String currencyCode2 = getCurrencyCode2(countryCode);
            // dish_id and vendor_id are put before addCommonParams. currency and price are put
            // after it, so they replace any same-named key in the map it returns.
            params.put("dish_id",dishId+"");
            params.put("vendor_id",vendorId+"");
            params = DeviceInfo.addCommonParams(params, countryCode);
            params.put("currency",currencyCode2);
            params.put("price",price+"");
            AdjustEvent event;
            // Any eventType other than AddToCart in any case, null included, selects the second
            // event token.
            if("AddToCart".equalsIgnoreCase(eventType)){
                event = new AdjustEvent("g17ahu");
            }else{
                event = new AdjustEvent("did6li");
            }
            applyParameters(event,params);
            Adjust.trackEvent(event);
        }catch(Exception e){
            Logger.logException(e.getMessage(),e);
        }
    }
    /**
     * Returns the ISO currency code from the country configuration, falling back to the JDK
     * currency for the country; returns null when neither can be found and the lookup throws.
     */
    public static String getCurrencyCode2(String countryCode) {
        String currencyCode = null;
        try {
            currencyCode = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCurrencySymbolIso();
            if (currencyCode == null) {
                // The locale has an empty language and only the country, so for example "DE" gives
                // "EUR". A code with no ISO currency makes Currency.getInstance throw
                // IllegalArgumentException, which is caught below and leaves the result null.
                Currency currency = Currency.getInstance(new Locale("", countryCode));
                currencyCode = currency.getCurrencyCode();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return currencyCode;
    }
    /**
     * Sends the purchase event with revenue. No event is sent when cart is null, and any exception
     * while building it is logged and the event dropped.
     */
    public static void trackPurchase(double total,
                                     String transactionRef,
                                     ShoppingCart cart,
                                     String currencyCode,
                                     boolean guestOrder) {

        try {
            String countryCode = PreferencesStore.getSelectedCountryCode();
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
            eventParams.put("transaction_id", transactionRef);
            addLocationParameters(eventParams);
            if (cart != null) {
                String productIds = "";
                if (cart.getVendor() != null) {
                    eventParams.put("vendor_id", cart.getVendor().getId() + "");
                }
                if (cart.getProducts() != null) {
                    JSONArray dish_ids = new JSONArray();
                    int counter = 0;
                    // Every product needs a non-null variation, or the exception aborts the whole
                    // event. productIds is built by hand: ids 11 and 12 give ["11","12"]. A single
                    // id 11 gets its closing bracket from the check below, giving ["11"].
                    for (LocalShoppingCartProduct scp : cart.getProducts()) {
                        dish_ids.put("" + scp.getVariation().id);
                        if (counter == 0) {
                            productIds = productIds + "[\"" + scp.getVariation().id + "\"";
                        } else if (counter == (cart.getProducts().size() - 1)) {
                            productIds = productIds + ",\"" + scp.getVariation().id + "\"]";
                        } else {
                            productIds = productIds + ",\"" + scp.getVariation().id + "\"";
                        }
                        if (counter == 0 && counter == (cart.getProducts().size() - 1)) {
                            productIds = productIds + "]";
                        }
                        counter++;
                    }
                   eventParams.put("dish_ids", dish_ids + "");
                }
                eventParams.put("guest_sale", guestOrder ? "1" : "0");
                if (cart.getPaymentType() != null) {
                    eventParams.put("payment", cart.getPaymentType().paymentTypeCode);
                }
                if (cart.getVoucher() != null) {
                    eventParams.put("voucher", voucherToJson(cart.getVoucher()).toString());
                }
                // This put replaces the JSONArray text stored under dish_ids at 190, so the event
                // carries the hand-built string. When getProducts is null that string is empty.
                eventParams.put("dish_ids", productIds + "");

                AdjustEvent event = new AdjustEvent("7wcho8");
                applyParameters(event,eventParams);
                // Revenue uses the caller's currencyCode, not getCurrencyCode2, and is set after
                // the parameters have been applied.
                event.setRevenue(total,currencyCode);
                Adjust.trackEvent(event);
            }
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
        }
    }
    /**
     * Adds city, area, postcode, coordinates and language from the country data to the map,
     * skipping each group whose source object is null.
     */
    private static void addLocationParameters(Map<String, String> eventParams) {
        CountryLocalData countryData = CustomerSession.getCountryDataOrDefault();
        if (countryData.getEffectiveCity() != null) {
            eventParams.put("city", countryData.getEffectiveCity().getName());
            eventParams.put("city_id", countryData.getEffectiveCity().getId() + "");
        }
        if (countryData.getEffectiveArea() != null) {
            // area_id first gets the numeric id, then is replaced by the area code when one
            // exists. buildContentIds and the fb_content_id values later read whichever value is
            // left here.
            eventParams.put("area_id", countryData.getEffectiveArea().getId() + "");
            if(countryData.getEffectiveArea().getCode() != null ){
                eventParams.put("area_id",countryData.getEffectiveArea().getCode() + "");
            }
            eventParams.put("area_name", countryData.getEffectiveArea().getName());
            if (countryData.getEffectiveArea().getPostcode() != null) {
                eventParams.put("zip_code", countryData.getEffectiveArea().getPostcode());
            }
            // A position of (0, 0) counts as no position. If either value is non-zero, both are
            // put.
            if (countryData.getEffectiveArea().getLatitudeValue() != 0 || countryData.getEffectiveArea().getLongitudeValue() != 0) {
                eventParams.put("latitude", countryData.getEffectiveArea().getLatitude() + "");
                eventParams.put("longitude", countryData.getEffectiveArea().getLongitude() + "");
            }
        }
        if (countryData.getLanguage() != null) {
            eventParams.put("language", countryData.getLanguage().getLanguageCode() + "");
            eventParams.put("language_id", countryData.getLanguage().getLanguageId() + "");
        }
    }

    /**
     * Returns the voucher as a JSON object. A null voucher throws at the first field access; this
     * is caught and logged, and an empty object is returned.
     */
    public static JSONObject voucherToJson(Voucher voucher) {
        JSONObject voucherJson = new JSONObject();
        try {
            voucherJson.put("id", voucher.id + "");
            voucherJson.put("code", voucher.code);
            voucherJson.put("type", voucher.type);
            voucherJson.put("value", voucher.value);
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
        }
        return voucherJson;
    }

    /**
     * The cart is read outside the try block. vendor_id is added only when both cart and vendor
     * exist, and the voucher field holds only the code, for example {"code":"ABC"}. With org.json
     * a null code removes the key, giving "{}".
     */
    public static void trackVoucherCodeEntered(String code) {
        ShoppingCart cart = ShoppingCart.getCurrent();
        try {
            String countryCode = PreferencesStore.getSelectedCountryCode();
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
            if (cart != null) {
                if(cart.getVendor() != null){
                    eventParams.put("vendor_id", cart.getVendor().getId() + "");
                }
            }
            JSONObject voucher = new JSONObject();
            voucher.put("code", code);
            eventParams.put("voucher", voucher.toString());
            AdjustEvent event = new AdjustEvent("yiucwb");
            applyParameters(event,eventParams);
            Adjust.trackEvent(event);

        } catch (Exception e) {
            Logger.logException(e.getMessage(),e);
        }
    }
    /**
     * The event is sent even without a cart. It then carries only the common parameters.
     */
    public static void trackCartVoucher() {
        ShoppingCart cart = ShoppingCart.getCurrent();
        try {
            String countryCode = PreferencesStore.getSelectedCountryCode();
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
            if (cart != null) {
                if(cart.getVendor() != null) {
                    eventParams.put("vendor_id", cart.getVendor().getId() + "");
                }
                if (cart.getVoucher() != null) {
                    eventParams.put("voucher", voucherToJson(cart.getVoucher()).toString());
                }
            }
            AdjustEvent event = new AdjustEvent("dvu6sk");
            applyParameters(event,eventParams);
            Adjust.trackEvent(event);
        } catch (Exception e) {
            Logger.logException(e.getMessage(),e);
        }
    }
    /**
     * The rejection text is attached only when a current cart exists. Without one, the event
     * carries the common parameters alone.
     */
    public static void trackVoucherRejected(String rejection) {
        ShoppingCart cart = ShoppingCart.getCurrent();
        try {
            String countryCode = PreferencesStore.getSelectedCountryCode();
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
            if (cart != null) {
                if(cart.getVendor() != null){
                    eventParams.put("vendor_id", cart.getVendor().getId() + "");
                }
                JSONObject voucher = new JSONObject();
                voucher.put("rejection", rejection);
                eventParams.put("voucher", voucher.toString());
            }
            AdjustEvent event = new AdjustEvent("siak7c");
            applyParameters(event,eventParams);
            Adjust.trackEvent(event);
        } catch (Exception e) {
            Logger.logException(e.getMessage(),e);
        }
    }
    /**
     * Unlike the try-wrapped trackers above, this method catches nothing, so any exception reaches
     * the caller.
     */
    public static void trackSessionStart() {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
        // Reads the value stored by the last trackSessionDuration call, so that call must come
        // first for the current duration to be reported.
        eventParams.put("duration", "" + sessionDuration);
        addLocationParameters(eventParams);
        AdjustEvent event = new AdjustEvent("oqdpy7");
        applyParameters(event,eventParams);
        Adjust.trackEvent(event);
        AdjustEvent eventContentView = new AdjustEvent("mg5xue");
        // addSessionParameters writes the transaction and session counts into this same
        // eventParams map after the first event's parameters were applied. Only this second event
        // carries them, and amount_sessions reaches its callback parameters only.
        applyParameters(eventContentView,addSessionParameters(eventParams));
        Adjust.trackEvent(eventContentView);
    }
    /**
     * Returns the map it is given, with the two count fields added. A new map is created only when
     * the argument is null.
     */
    private static HashMap<String, String> addSessionParameters(HashMap<String, String> eventParams) {
        HashMap<String, String> params = eventParams;
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("amount_transactions", "" + CustomerSession.getTransactionCount());
        params.put("amount_sessions", "" + CustomerSession.getSessionCount());
        return params;
    }

    public static void trackSearch(String query) {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
        eventParams.put("search_query", query);
        addLocationParameters(eventParams);
        AdjustEvent event = new AdjustEvent("8y6q27");
        applyParameters(event,eventParams);
        Adjust.trackEvent(event);
    }

    /**
     * restaurants must be non-null because limitList reads its size. restaurant_ids holds at most
     * the first 3 ids, and item_id at most the first 10, which applyParameters sends as a partner
     * parameter only.
     */
    public static void trackRestaurantList(List<Vendor> restaurants, int totalAmount) {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
        addLocationParameters(eventParams);
        String vendorIds = vendorIdsJson(limitList(restaurants, 3));
        eventParams.put("restaurant_ids", vendorIds + "");
        eventParams.put("amount_restaurants", totalAmount + "");
        eventParams.put("item_id", vendorIdsJson(limitList(restaurants, 10)));
        AdjustEvent event = new AdjustEvent("antaho");
        applyParameters(event,eventParams);
        Adjust.trackEvent(event);
        AdjustEvent eventContentView = new AdjustEvent("eoyh1y");
        // eventParams2 is the same object as eventParams, so the changes below also change that
        // map.
        HashMap<String, String> eventParams2 = addSessionParameters(eventParams);
        // Content ids are built from the whole list, not the capped one.
        eventParams2.put("fb_content_id", buildContentIds(eventParams2, restaurants));
        eventParams2.put("fb_content_type", "product");
        // item_id is removed so the second event carries none.
        eventParams2.remove("item_id");
        applyParameters(eventContentView,eventParams2);
        Adjust.trackEvent(eventContentView);
        // A third event is sent with the full, uncapped list.
        trackRestaurantView(restaurants);
    }
    /**
     * Joins vendor ids into a JSON-style array string: ids 4, 8 and 9 give ["4","8","9"]. An empty
     * list gives "", not [].
     */
    private static String vendorIdsJson(List<Vendor> restaurants){
        String vendorIds = "";
        int counter = 0;
        for (Vendor v : restaurants) {
            if (counter == 0) {
               vendorIds = vendorIds + "[\"" + v.getId() + "\"";
            } else if (counter == (restaurants.size() - 1)) {
                vendorIds  = vendorIds + ",\"" + v.getId()+ "\"]";
            } else {
                vendorIds  = vendorIds + ",\"" + v.getId() + "\"";
            }
            // Handles a one-element list, where the first branch opened the bracket and no later
            // element closes it: id 4 gives ["4"].
            if (counter == 0 && counter == (restaurants.size() - 1)) {
                vendorIds  = vendorIds + "]";
            }
            counter++;
        }
        return vendorIds;
    }
    /**
     * Returns a subList view backed by the given list, not a copy. A limit at or above the size
     * returns the whole list. A negative limit makes subList throw IndexOutOfBoundsException, and
     * a null list throws on size().
     */
    public static <T> List<T> limitList(List<T> list, int limit) {
        int size = list.size() <= limit ? list.size() : limit;
        return list.subList(0, size);
    }
    /**
     * Combines each vendor id with the area_id already in the map: vendors 7 and 9 in area A1 give
     * ["7_A1","9_A1"]. It returns "" when area_id is absent or the list is empty.
     */
    private static String buildContentIds(HashMap<String, String> eventParams2, List<Vendor> restaurants) {
        String ids = "";
        if (eventParams2.containsKey("area_id")) {
            String areaId = eventParams2.get("area_id");
            int counter = 0;
            for (Vendor vendor : restaurants) {
                if (counter == 0) {
                    ids = ids + "[\"" + vendor.getId() + "_" + areaId + "\"";
                } else if (counter == (restaurants.size() - 1)) {
                    ids = ids + ",\"" + vendor.getId() + "_" + areaId + "\"]";
                } else {
                    ids = ids + ",\"" + vendor.getId() + "_" + areaId + "\"";
                }
                if (counter == 0 && counter == (restaurants.size() - 1)) {
                    ids = ids + "]";
                }
                counter++;
            }
        }
        return ids;
    }
    /**
     * A null list sends nothing. An empty list still sends the event with an empty id list.
     */
    public static void trackRestaurantView(List<Vendor> restaurants) {
        AdjustEvent event = new AdjustEvent("o6lzg1");
        List<String> productIds = new ArrayList<>();
        if (restaurants != null) {
            for (Vendor r : restaurants) {
                String id = "restaurant_" + r.getId();
                productIds.add(id);
            }
            ProductEventInjector.injectViewListing(event, productIds, DeviceInfo.getUserId());
            Adjust.trackEvent(event);
        }
    }

    /**
     * Vendor fields come from the current cart's vendor, if any. Without one, the events carry
     * only the common, location and session fields.
     */
    public static void trackVendorView() {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
        ShoppingCart cart = ShoppingCart.getCurrent();
        Vendor vendor = null;
        if (cart != null) {
            if (cart.getVendor() != null) {
                vendor = cart.getVendor();
                addVendorParameters(eventParams, vendor);
            }
        }
        addLocationParameters(eventParams);
        AdjustEvent event = new AdjustEvent("rf2y24");
        applyParameters(event,eventParams);
        Adjust.trackEvent(event);
        AdjustEvent eventContentView = new AdjustEvent("4uo1dk");
        HashMap<String, String> eventParams2 = addSessionParameters(eventParams);
        eventParams2.put("fb_content_type", "product");
        // fb_content_id is set only when both a vendor and an area_id exist, as vendorId_areaId.
        if (vendor != null && eventParams2.containsKey("area_id")) {
            eventParams2.put("fb_content_id", vendor.getId() + "_" + eventParams2.get("area_id"));
        }
        applyParameters(eventContentView,eventParams2);
        Adjust.trackEvent(eventContentView);
    }

    /**
     * Adds vendor name, id, payment types, chain, rating, review count, and up to three menu
     * categories and cuisines. Most of the descriptive keys are stripped from partner parameters
     * by applyParameters, but restaurant_id, chain_id, payment_methods and cuisine_ids reach both
     * kinds.
     */
    private static void addVendorParameters(Map<String, String> eventParams, Vendor vendor) {
        if (vendor != null) {
            eventParams.put("restaurant_name", vendor.name + "");
            eventParams.put("restaurant_id", vendor.getId() + "");
            // String concatenation writes the payment types through their toString, or "null".
            eventParams.put("payment_methods", vendor.getPaymentTypes() + "");
            if (vendor.chain != null) {
                eventParams.put("chain_name", vendor.chain.name + "");
                eventParams.put("chain_id", vendor.chain.id + "");
            }
            eventParams.put("avg_restaurant_rating", vendor.rating + "");
            eventParams.put("restaurant_reviews", vendor.reviewCount + "");
            // Only the first menu is used, and only its first three categories.
            if (vendor.menus != null && vendor.menus.size() > 0) {
                Menu menu = vendor.menus.get(0);
                if (menu != null && menu.getMenuCategories() != null) {
                    List<MenuCategory> menuCategoryList = limitList(menu.getMenuCategories(), 3);
                    // List.toString gives "[a, b, c]" built from each category's toString. The ids
                    // below use the quoted array format instead.
                    eventParams.put("menu_category_names", menuCategoryList.toString());
                    String ids = "";
                    int counter = 0;
                    for (MenuCategory mc : menuCategoryList) {
                        if (counter == 0) {
                            ids = ids + "[\"" + mc.getId() + "\"";
                        } else if (counter == (menuCategoryList.size() - 1)) {
                            ids = ids + ",\"" + mc.getId() + "\"]";
                        } else {
                            ids = ids + ",\"" + mc.getId() + "\"";
                        }
                        // Same one-element closing rule as in vendorIdsJson: a single category
                        // with id 5 gives ["5"].
                        if (counter == 0 && counter == (menuCategoryList.size() - 1)) {
                            ids = ids + "]";
                        }
                        counter++;
                    }
                    eventParams.put("menu_category_ids", ids);
                }
            }
            // Cuisines follow the same steps as the menu categories: the first three, names
            // through List.toString, ids as a quoted array.
            if (vendor.getCuisines() != null) {
                List<Cuisine> cuisineList = limitList(vendor.getCuisines(), 3);
                eventParams.put("cuisine_names", cuisineList.toString());
                String ids = "";
                int counter = 0;
                for (Cuisine c : cuisineList) {
                    if (counter == 0) {
                        ids = ids + "[\"" + c.getId() + "\"";
                    } else if (counter == (cuisineList.size() - 1)) {
                        ids = ids + ",\"" + c.getId() + "\"]";
                    } else {
                        ids = ids + ",\"" + c.getId() + "\"";
                    }
                    if (counter == 0 && counter == (cuisineList.size() - 1)) {
                        ids = ids + "]";
                    }
                    counter++;
                }
                eventParams.put("cuisine_ids", ids);
            }
        }
    }

    /**
     * A null deal still sends both events, carrying only the common, location and session fields.
     */
    public static void trackDealView(Deal deal) {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
        if (deal != null) {
            eventParams.put("deal_id", deal.getId() + "");
            eventParams.put("deal_description", deal.getDescription());
            eventParams.put("deal_destination", deal.getConditionType());
            eventParams.put("destination_id", deal.getConditionObject() + "");
            eventParams.put("discount_type", deal.getDiscountType());
            eventParams.put("discount_amount", deal.getDiscountAmount() + "");
            eventParams.put("min_order_value", deal.getMinimumOrderValue() + "");
            eventParams.put("restaurant_id", deal.getVendorId() + "");
        }
        addLocationParameters(eventParams);
        AdjustEvent event = new AdjustEvent("l5eswd");
        applyParameters(event,eventParams);
        Adjust.trackEvent(event);
        AdjustEvent eventContentView = new AdjustEvent("2oz8jq");
        HashMap<String, String> eventParams2 = addSessionParameters(eventParams);
        // The content id uses the deal's vendor id, not a cart vendor, combined with area_id as
        // vendorId_areaId.
        if (eventParams2.containsKey("area_id") && deal != null) {
            eventParams2.put("fb_content_id", deal.getVendorId() + "_" + eventParams2.get("area_id"));
        }
        eventParams2.put("fb_content_type", "product");
        applyParameters(eventContentView,eventParams2);
        Adjust.trackEvent(eventContentView);
    }
    /**
     * After the checkout-view event, the cart contents are sent as a separate event through
     * trackCartContents.
     */
    public static void trackCheckoutView() {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
        addCartItems(eventParams);
        addLocationParameters(eventParams);
        AdjustEvent event = new AdjustEvent("ir589u");
        applyParameters(event,eventParams);
        Adjust.trackEvent(event);
        trackCartContents();
    }

    /**
     * Adds vendor fields, item_id and one JSON entry per cart product. Nothing is added unless a
     * current cart with a vendor exists.
     */
    private static void addCartItems(HashMap<String, String> eventParams) {
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null) {
            if (cart.getVendor() != null) {
                Vendor vendor = cart.getVendor();
                addVendorParameters(eventParams, vendor);
                ArrayList<Vendor> vendors = new ArrayList(Collections.singletonList(vendor));
                // A one-vendor list capped at 1 gives item_id as ["<vendor id>"].
                eventParams.put("item_id", vendorIdsJson(limitList(vendors, 1)));
                if (cart.getProducts() != null) {
                    int counter = 0;
                    for (LocalShoppingCartProduct scp : cart.getProducts()) {
                        if (scp.getProduct() != null) {
                            JSONObject dishJson = new JSONObject();
                            try {
                                if(scp.getVariation() != null) {
                                    dishJson.put("dish_id", scp.getVariation().id + "");
                                    dishJson.put("price", scp.getVariation().price + "");
                                }
                                // The currency is looked up again for each product, from the
                                // selected country.
                                dishJson.put("currency", getCurrencyCode2(PreferencesStore.getSelectedCountryCode()));
                                dishJson.put("quantity", scp.getQuantity() + "");
                                // Keys run dish_id, dish_id1, dish_id2 and so on. counter advances
                                // only after an entry is stored, so skipped products leave no gaps
                                // in the numbering.
                                String key = counter == 0 ? "dish_id" : "dish_id" + counter;
                                eventParams.put(key, dishJson.toString());
                                counter++;
                            } catch (JSONException e) {
                                Logger.logException(e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Sends the basket as a product list through ProductEventInjector. Nothing is sent unless a
     * cart, its vendor and its product list all exist.
     */
    public static void trackCartContents(){
        AdjustEvent event = new AdjustEvent("1tq9x0");
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null) {
            if (cart.getVendor() != null) {
                if (cart.getProducts() != null) {
                    List<EventProduct> products =  new ArrayList<>();
                    // The first entry always stands for the restaurant, with price 0.01 and
                    // quantity 1. Dish entries follow in cart order, named dish_ plus the
                    // variation id.
                    products.add(new EventProduct(0.01f, 1, "restaurant_" + cart.getVendor().getId()));
                    for (LocalShoppingCartProduct scp : cart.getProducts()) {
                        // Products without a product object are skipped. For the others, the
                        // variation is read without a null check.
                        if (scp.getProduct() != null) {
                            products.add(new EventProduct((float) scp.getVariation().price, scp.getQuantity(), "dish_" + scp.getVariation().id));
                        }
                    }
                    ProductEventInjector.injectViewBasket(event, products, DeviceInfo.getUserId());
                    Adjust.trackEvent(event);
                }
            }
        }
    }
    public static void trackDishView(double price, int dishId, String dishName, int quantity) {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
        addLocationParameters(eventParams);
        Vendor vendor = null;
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null) {
            if (cart.getVendor() != null) {
                vendor = cart.getVendor();
                addVendorParameters(eventParams, vendor);
            }
        }
        eventParams.put("dish_id", dishId + "");
        eventParams.put("dish_name", dishName);
        eventParams.put("price", price + "");
        eventParams.put("currency", getCurrencyCode2(PreferencesStore.getSelectedCountryCode()));
        eventParams.put("quantity", quantity + "");
        // eventParams2 is the same map. Only one event is sent here, and it carries the session
        // counts.
        HashMap<String, String> eventParams2 = addSessionParameters(eventParams);
        AdjustEvent event = new AdjustEvent("jmz6k3");
        if (vendor != null && eventParams2.containsKey("area_id")) {
            eventParams2.put("fb_content_id", vendor.getId() + "_" + (String) eventParams2.get("area_id"));
        }
        eventParams2.put("fb_content_type", "product");
        applyParameters(event,eventParams2);
        Adjust.trackEvent(event);
    }
    public static void trackOrderCompleted(boolean newCustomer, double total, String reference) {
        String countryCode = PreferencesStore.getSelectedCountryCode();
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
        addCartItems(eventParams);
        addLocationParameters(eventParams);
        eventParams.put("new_customer", newCustomer + "");
        eventParams.put("transaction_id", reference);
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null) {
            // The cart's session id is preferred, then the payment type code. If both are null,
            // null is stored.
            String payment = cart.getSessionId() != null ? cart.getSessionId() : (cart.getPaymentType() != null ? cart.getPaymentType().paymentTypeCode : null);
            eventParams.put("payment_method", payment);
        }
        AdjustEvent event = new AdjustEvent("3hkv7u");
        applyParameters(event,eventParams);
        Adjust.trackEvent(event);
    }
    /**
     * Sends one event per returned product, then the revenue event. Per-product events need a
     * result product list, a current cart and its vendor.
     */
    public static void trackPurchaseItems(VendorCartResult result, String reference, double total) {
        if (result != null) {
            // The currency here comes from ViewUtils, not from getCurrencyCode2.
            String currencyCode = ViewUtils.getCurrencyCodeForCountry(PreferencesStore.getSelectedCountryCode());
            String countryCode = PreferencesStore.getSelectedCountryCode();
            ShoppingCart cart = ShoppingCart.getCurrent();
            if (result.products != null && cart != null) {
                if (cart.getVendor() != null) {
                    for (VendorCartProductResult r_product : result.products) {
                        // A fresh map for each product keeps the session and fb_ fields of one
                        // product's event out of the next.
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams = DeviceInfo.addCommonParams(eventParams, countryCode);
                        addLocationParameters(eventParams);
                        addVendorParameters(eventParams, cart.getVendor());
                        eventParams.put("dish_id", r_product.variationId + "");
                        // The unit price is the product total divided by its quantity: a total of
                        // 12.0 for quantity 3 gives 4.0.
                        eventParams.put("price", (r_product.getTotalPrice() / r_product.quantity) + "");
                        eventParams.put("currency", currencyCode);
                        eventParams.put("quantity", r_product.quantity + "");
                        eventParams.put("transaction_id", reference);
                        eventParams.put("transaction_total", total + "");
                        String payment = cart.getSessionId() != null ? cart.getSessionId() : (cart.getPaymentType() != null ? cart.getPaymentType().paymentTypeCode : null);
                        eventParams.put("payment_method", payment);
                        HashMap<String, String> eventParams2 = addSessionParameters(eventParams);
                        AdjustEvent event = new AdjustEvent("vsm2i1");
                        eventParams2.put("fb_currency", currencyCode);
                        eventParams2.put("fb_content_type", "product");
                        if (eventParams2.containsKey("area_id")) {
                            eventParams2.put("fb_content_id", cart.getVendor().getId() + "_" + (String) eventParams2.get("area_id"));
                        }
                        applyParameters(event,eventParams2);
                        Adjust.trackEvent(event);
                    }
                }
            }
        }
        // This runs even when result is null. trackPurchaseRevenue then sends nothing.
        trackPurchaseRevenue(result,reference);
    }
    /**
     * The event is created first but sent only when result, its products, the cart and the vendor
     * are all non-null. The restaurant entry comes first, then each product at its unit price.
     */
    public static void trackPurchaseRevenue(VendorCartResult result, String reference){
        AdjustEvent event = new AdjustEvent("pqyhvw");
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (result != null) {
            if (result.products != null && cart != null) {
                if (cart.getVendor() != null) {
                    List<EventProduct> products =  new ArrayList<>();
                    products.add(new EventProduct(0.01f, 1, "restaurant_" +cart.getVendor().getId()));
                    for (VendorCartProductResult r_product : result.products) {
                        // Each product's unit price is its total over quantity, as in
                        // trackPurchaseItems, cast to float; the entry id is dish_ plus the
                        // variation id.
                        products.add(new EventProduct((float) (r_product.getTotalPrice() / r_product.quantity), r_product.quantity, "dish_" + r_product.variationId));
                    }
                    ProductEventInjector.injectTransaction(event, products, reference, DeviceInfo.getUserId());
                    Adjust.trackEvent(event);
                }
            }
        }
    }
}
