/*
 * Collects app, login, location, cart, checkout and UI events into parameter maps and pushes them
 * to the Google Tag Manager data layer, with some cart and purchase events also logged to
 * Crashlytics Answers. loadTagContainer must succeed first: its callback stores the container in
 * ConfigHolder, and sendEvent pushes nothing while that holder is empty. Most track methods fill a
 * map from buildLocationParams or addDeviceAndUserParams, add their own keys, then call sendEvent
 * or sendBasicEvent. Events sent with the refresh flag may refresh the container once 30 minutes
 * have passed since lastRefreshTime. The open-app event is debounced through a shared Handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.VendorCartProductResult;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;
import com.global.foodpanda.android.data.models.checkout.Voucher;
import com.global.foodpanda.android.data.models.events.LocalEvent;
import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.utils.VendorFilterHandler;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AnalyticsTracker2 {

    /**
     * Keys under which trackInstall stores the install attribution values; these fields are public
     * and not final, so any caller can change the keys used.
     */
    public static String INSTALL_NETWORK_KEY = "installNetwork";
    public static String INSTALL_ADGROUP_KEY = "installAdgroup";
    public static String INSTALL_CAMPAIGN_KEY = "installCampaign";
    public static String INSTALL_CREATIVE_KEY = "installCreative";
    /**
     * Currency code used when Currency.getInstance rejects the given code, so the Answers
     * add-to-cart and purchase events are still logged.
     */
    public static String DEFAULT_CURRENCY = "EUR";

    /**
     * Time in milliseconds of the last container refresh; it starts at 0, so the first
     * refresh-enabled event after the container loads always counts as expired.
     */
    public static long lastRefreshTime;
    /**
     * Created without a Looper argument, so posted work runs on the Looper of the thread that
     * first initializes this class.
     */
    private static Handler handler = new Handler();

    /**
     * Kept as one shared instance so scheduleOpenAppEvent can remove a pending post before adding
     * a new one.
     */
    private static Runnable openAppRunnable = new Runnable() {
        @Override
        public void run() {
            trackOpenApp();
        }
    };

    /**
     * Campaign values read when the delayed open-app event runs, not when it is scheduled, so
     * values set within the 4 second delay are still sent; each is sent only when non-null.
     */
    public static String campaign;
    public static String medium;
    public static String term;
    /**
     * Always sent as the open-app "source" value; it holds "organic" unless a caller assigns
     * something else.
     */
    public static String organicSource = "organic";

    /**
     * Loads the container named by the gtm_id string resource, with 0 as the default container
     * resource, and waits up to 10 seconds for the result. Only a successful status stores the
     * holder in ConfigHolder; a failed or timed-out load stores nothing, and sendEvent then stays
     * silent.
     */
    public static void loadTagContainer( Context context) {
        final TagManager tagManager = TagManager.getInstance(context);
        tagManager.setVerboseLoggingEnabled(true);
        PendingResult<ContainerHolder> pendingResult =
                tagManager.loadContainerPreferNonDefault(context.getResources().getString(R.string.gtm_id),
                        0);
        // The raw ResultCallback hands over a plain Result, so onResult casts it to
        // ContainerHolder, which is the type this pending result carries.
        pendingResult.setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result result) {
                ContainerHolder container = (ContainerHolder)result;
                handleContainer(container);
            }

            public void handleContainer(ContainerHolder container) {
                Status status = container.getStatus();
                if(status.isSuccess()) {
                    ConfigHolder.setConfig(container);
                    AppLogger.log("GTM", "openContainer returned container #" + container.getContainer().getContainerId());
                }
            };
        }, 10, TimeUnit.SECONDS);
    }

    /**
     * Debounces the open-app event: each call cancels any pending post and starts a new 4000 ms
     * wait, so calls at 0 s and 3 s give one openApp at 7 s.
     */
    public static void scheduleOpenAppEvent() {
        handler.removeCallbacks(openAppRunnable);
        handler.postDelayed(openAppRunnable, 4000);
    }



    /**
     * Sends appInstall at most once, using the installed flag in CustomerSession. Null attribution
     * values are left out of the map, and all four values, nulls included, are saved so later
     * openApp events can include them.
     */
    public static void trackInstall(String installNetwork,
                                    String installAdgroup,
                                    String installCampaign,
                                    String instalCreative) {
        // The flag is set before the event is sent, so a second call returns at once even if this
        // push did nothing because no container was loaded yet.
        if (!CustomerSession.isAppInstalled()) {
            CustomerSession.setAppInstalled(true);
            Map<String, Object> params = new HashMap<>();
            if (installNetwork != null) {
                params.put(INSTALL_NETWORK_KEY, installNetwork);
            }
            if (installAdgroup != null) {
                params.put(INSTALL_ADGROUP_KEY, installAdgroup);
            }
            if (installCampaign != null) {
                params.put(INSTALL_CAMPAIGN_KEY, installCampaign);
            }
            if (instalCreative != null) {
                params.put(INSTALL_CREATIVE_KEY, instalCreative);
            }

            addDeviceAndUserParams(params);
            params.put("connection", ConnectionType.getNetworkType(FoodpandaApplication.getAppContext()));
            // The refresh flag is false, so an install never triggers a container refresh.
            sendEvent("appInstall", params, false);
            // trackOpenApp later merges this saved info into every openApp map with putAll.
            PreferencesStore.saveAdjustInstallInfo(installNetwork, installAdgroup, installCampaign, instalCreative);
        }
    }

    /**
     * Adds device identifiers, the user id and the app version into the caller's map. Each value
     * is added only when non-null or non-empty, and keys the caller already set are overwritten,
     * so callers that need their own userId put it after this call.
     */
    public static void addDeviceAndUserParams(Map<String, Object> params) {
        String mac = DeviceInfo.getMacAddress(FoodpandaApplication.getAppContext());
        String androidId = DeviceInfo.getAndroidId(FoodpandaApplication.getAppContext());
        String gpsAdid = DeviceInfo.getLabel();
        if (mac != null) {
            params.put("mac", mac);
        }
        if (androidId != null) {
            params.put("androidId", androidId);
        }
        if (gpsAdid != null) {
            params.put("gpsAdid", gpsAdid);
        }

        // The user id is taken from the user's extras map under "id" and is added only when that
        // key is present.
        UserData user = CustomerSession.getUserData();
        if (user != null && user.getExtras() != null) {
            if (user.getExtras().containsKey("id")) {
                params.put("userId", user.getExtras().get("id"));
            }
        }
        String appVersionString = ViewUtils.getAppVersionName();
        if (!TextUtils.isEmpty(appVersionString)) {
            params.put("applicationVersion", appVersionString);
        }
    }

    /**
     * Shared sink for every event except logAddToCart2's ecommerce push. With no container in
     * ConfigHolder the event is dropped, not queued. With one, the map goes to the data layer
     * under eventName, and a refresh check follows only when refreshAfterNeeded is true.
     */
    private static void sendEvent(String eventName, Map<String, Object> params, boolean refreshAfterNeeded) {

        //GTM Integration
        if(ConfigHolder.getConfig()!=null) {
            AppLogger.log("GTM", "Event " + eventName + " map => " + params);
            TagManager tagManager = TagManager.getInstance(FoodpandaApplication.getAppContext());
            DataLayer dataLayer = tagManager.getDataLayer();
            dataLayer.pushEvent(eventName, params);

            if (refreshAfterNeeded) {
                refreshContainerIfExpired();
            }
        }

    }


    /**
     * Refreshes the stored container when more than 30 minutes (1,800,000 ms) have passed since
     * lastRefreshTime, and then pushes an empty "refresh" event. Example: a refresh at 10:00
     * followed by events at 10:20 and 10:31 refreshes only at 10:31.
     */
    private static void refreshContainerIfExpired() {
        long now = System.currentTimeMillis();
        long timePassed = now - lastRefreshTime;

        // check if 30 min has passed since open container
        if (timePassed > 30 * 60 * 1000 && ConfigHolder.getConfig() != null) {
            // The timestamp is updated before refresh is called, so events that arrive right after
            // this one do not trigger another refresh.
            lastRefreshTime = System.currentTimeMillis();
            ConfigHolder.getConfig().refresh();

            TagManager tagManager = TagManager.getInstance(FoodpandaApplication.getAppContext());
            DataLayer dataLayer = tagManager.getDataLayer();
            dataLayer.pushEvent("refresh",
                    DataLayer.mapOf());
        }
    }


    /**
     * Runs from openAppRunnable, on the handler's thread, 4 seconds after the last
     * scheduleOpenAppEvent call.
     */
    private static void trackOpenApp() {
        Map<String, Object> params = new HashMap<>();

        if (campaign != null) {
            params.put("campaign", campaign);
        }

        if (medium != null) {
            params.put("medium", medium);
        }

        if(term != null) {
            params.put("term", term);
        }

        // Unlike campaign, medium and term, source is always present, because organicSource starts
        // as a non-null default.
        params.put("source", organicSource);



        String appVersionStringSpecial = ViewUtils.getAppVersionName();
        if (!TextUtils.isEmpty(appVersionStringSpecial)) {
            params.put("appVersion", appVersionStringSpecial);
        }

        if(PreferencesStore.getSelectedCountryCode()!=null) {
            params.put("shopCountry", PreferencesStore.getSelectedCountryCode());
        }

        params.put("brand", FoodpandaApplication.getBrand());

        // Device and user params come after shopCountry and brand and overwrite any key of the
        // same name.
        addDeviceAndUserParams(params);
        params.put("connection", ConnectionType.getNetworkType(FoodpandaApplication.getAppContext()));
        // Merged last, so any saved install key overwrites an earlier key with the same name.
        params.putAll(PreferencesStore.getAdjustInstallInfo());
        sendEvent("openApp", params, true);
    }

    /**
     * Pushes two data-layer events under the same eventName: first the ecommerce-shaped one from
     * logAddToCart2, which is pushed whether or not a container is loaded, then a flat map with
     * location and device params through sendEvent, which needs the container.
     */
    public static void trackAddToCart(String eventName,
                                      String productName,
                                      String productId,
                                      String menuCategoryId,
                                      String menuId,
                                      double price,
                                      String currency,
                                      int quantity,
                                      int vendorId) {
        Map<String, Object> params = buildLocationParams();
        params.put("dishId", productId);
        params.put("menuCategoryId", menuCategoryId);
        params.put("menuId", menuId);
        params.put("price", price);
        params.put("currency", currency);
        params.put("quantity", quantity);
        // vendorId is sent as a string here, while productId and the other ids keep the form they
        // were passed in.
        params.put("vendorId", String.valueOf(vendorId));
        logAddToCart2(eventName, productName, productId, menuCategoryId, menuId, price, currency,
                quantity, vendorId);
        sendEvent(eventName, params, true);
    }



    /**
     * Pushes an ecommerce "add" payload straight to the data layer, without the ConfigHolder check
     * in sendEvent, and also logs an Answers add-to-cart event when eventName contains "add".
     */
    public static void logAddToCart2(String eventName,
                              String productName,
                              String productId,
                              String menuCategoryId,
                              String menuId,
                              double price,
                              String currency,
                              int quantity,
                              int vendorId) {

        TagManager tagManager = TagManager.getInstance(FoodpandaApplication.getAppContext());
        DataLayer dataLayer = tagManager.getDataLayer();

        // The single product's menuId is sent as "category" and menuCategoryId as "variant", and
        // brand is always the empty string.
        Map<String, Object> params = DataLayer.mapOf(
                "ecommerce", DataLayer.mapOf("currencyCode", currency,
                        "add", DataLayer.mapOf(
                                "products",
                                DataLayer.listOf(DataLayer.mapOf("name", productName,
                                        "id", String.valueOf(productId),
                                        "price", price,
                                        "brand", "",
                                        "category", menuId,
                                        "variant", menuCategoryId,
                                        "quantity", quantity)))
                ));
        dataLayer.pushEvent(eventName, params);

        // The match is a case-sensitive substring test, so "addToCart" logs to Answers while
        // "AddToCart" or "removeFromCart" do not.
        if(eventName.contains("add") ) {
            try {
                // Currency.getInstance throws for a null or unknown code, such as "XYZ", and that
                // sends control to the catch below.
                Answers.getInstance().logAddToCart(new AddToCartEvent()
                        .putItemPrice(BigDecimal.valueOf(price))
                        .putCurrency(Currency.getInstance(currency))
                        .putItemName(productName)
                        .putItemType("")
                        .putCustomAttribute("quantity", quantity)
                        .putItemId(String.valueOf(productId)));
            } catch (Exception e) {
                // Logs the same event again with DEFAULT_CURRENCY, so only the currency differs
                // from the attempt above.
                Answers.getInstance().logAddToCart(new AddToCartEvent()
                        .putItemPrice(BigDecimal.valueOf(price))
                        .putCurrency(Currency.getInstance(DEFAULT_CURRENCY))
                        .putItemName(productName)
                        .putItemType("")
                        .putCustomAttribute("quantity", quantity)
                        .putItemId(String.valueOf(productId)));
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the common location map from the effective city and area of the current country data,
     * then adds device and user params. shopCountry is put even when the selected code is null, so
     * the key is then present with a null value.
     */
    private static Map<String, Object> buildLocationParams() {
        Map<String, Object> map = new HashMap<>();
        CountryLocalData countryData = CustomerSession.getCountryDataOrDefault();
        // City name and id are added together, and only when both the city and its name exist.
        if(countryData.getEffectiveCity()!=null && countryData.getEffectiveCity().getName()!=null) {
            map.put("cityName", countryData.getEffectiveCity().getName());
            map.put("cityId", "" + countryData.getEffectiveCity().getId());
        }

        if(countryData.getEffectiveArea()!=null) {
            // An area id of 0 or below is left out.
            if(countryData.getEffectiveArea().getId() > 0) {
                map.put("areaId", "" + countryData.getEffectiveArea().getId());
            }
            // Coordinates are sent when either value is nonzero, and then both are sent. For
            // example, lat 0 and lng 31.2 gives "0.0" and "31.2", while 0 and 0 leaves both out.
            if(countryData.getEffectiveArea().getLatitudeValue()!=0 ||countryData.getEffectiveArea().getLongitudeValue()!=0) {
                map.put("lat", ""+countryData.getEffectiveArea().getLatitudeValue());
                map.put("lng", ""+countryData.getEffectiveArea().getLongitudeValue());
            }

            map.put("location_tracking_id", countryData.getEffectiveArea().getTrackingId());

            map.put("areaName", countryData.getEffectiveArea().toString());
        } else {
            // With no effective area, the tracking id is the literal "NA", so the key is always
            // present.
            map.put("location_tracking_id", "NA");
        }

        map.put("shopCountry", PreferencesStore.getSelectedCountryCode());


        addDeviceAndUserParams(map);
        return map;
    }



    /**
     * Device params are added first, so the customerId passed in overwrites any userId taken from
     * the session's extras.
     */
    public static void trackLogin(String method, String customerId, String coins, String source) {
        Map<String, Object> params = new HashMap<>();
        addDeviceAndUserParams(params);
        params.put("loginMethod", method);
        params.put("loginLocation", source);
        params.put("userId", customerId);
        params.put("coins", coins);
        sendEvent("login", params, true);
    }

    /**
     * The userId key here can only come from the session, through addDeviceAndUserParams.
     */
    public static void trackLoginFailed(String method, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginMethod", method);
        params.put("loginLocation", source);
        addDeviceAndUserParams(params);
        sendEvent("loginFailed", params, true);
    }

    public static void trackLogout(String customerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", customerId);
        addDeviceAndUserParams(params);
        sendEvent("logout", params, true);
    }

    /**
     * As in trackLogin, the userId argument is put after the device params and wins over the
     * session id.
     */
    public static void trackSignUpSuccess(String userId, String source) {
        Map<String, Object> params = new HashMap<>();
        addDeviceAndUserParams(params);
        params.put("userId", userId);
        params.put("registrationMethod", source);
        // String concatenation turns a null country code into the text "null", so the key is
        // always present; trackGpsClick leaves the key out instead.
        params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
        sendEvent("signUpSuccess", params, true);
    }

    public static void trackSignUpError(String source, String error) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
        params.put("error", error);
        params.put("registrationLocation", source);
        addDeviceAndUserParams(params);
        sendEvent("signUpError", params, true);
    }

    public static void trackSignUpSuccessFacebook() {
        Map<String, Object> params = new HashMap<>();
        addDeviceAndUserParams(params);
        params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
        sendEvent("signUpSuccess_FB", params, true);
    }

    public static void trackSignUpErrorFacebook() {
        Map<String, Object> params = new HashMap<>();
        params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
        addDeviceAndUserParams(params);
        sendEvent("signUpError_FB", params, true);
    }

    public static void trackSignUpStartFacebook() {
        Map<String, Object> params = new HashMap<>();
        params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
        addDeviceAndUserParams(params);
        sendEvent("signUpStart_FB", params, true);
    }

    public static void trackChangeCountry(String country) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopCountry", country);
        addDeviceAndUserParams(params);
        sendEvent("changeCountry", params, true);
    }

    /**
     * The result count is sent as a string, for example "12".
     */
    public static void trackSearch(String searchTerm,  int resultNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("searchTermsWithRestaurants", searchTerm);
        params.put("resultsNumber", "" + resultNumber);
        addDeviceAndUserParams(params);
        sendEvent("search", params, true);
    }

    public static void trackRlpLocation() {
        Map<String, Object> params = buildLocationParams();
        sendEvent("RLP Location", params, true);
    }

    /**
     * Reads the user id from the session extras again and sends it as customerId, next to the
     * userId that addDeviceAndUserParams already added from the same place.
     */
    public static void trackCustomerScreen() {
        Map<String, Object> params = new HashMap<>();
        addDeviceAndUserParams(params);
        String customerId = null;
        if (CustomerSession.getUserData() != null && CustomerSession.getUserData().getExtras() != null) {
            // The value is cast to String, so an id stored in another type throws here.
            customerId = (String) CustomerSession.getUserData().getExtras().get("id");
        }
        if (customerId != null) {
            params.put("customerId", customerId);
        }
        sendEvent("customer", params, true);
    }

    /**
     * The current cart's vendor id is added only when a cart and vendor exist and the id is
     * nonzero; it keeps the vendor id's own type, while other methods send vendorId as a string.
     */
    public static void trackOpenScreen(String label) {
        Map<String, Object> params = new HashMap<>();
        params.put("screenName", label);
        addDeviceAndUserParams(params);
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null && cart.getVendor() != null) {
            if (cart.getVendor().getId() != 0) {
                params.put("vendorId", cart.getVendor().getId());
            }
        }
        sendEvent("openScreen", params, true);
    }

    /**
     * Builds an ecommerce checkout payload from the current cart's products, with the step number
     * and payment type as actionField. ShoppingCart.getCurrent() is used directly, so a cart must
     * exist when this is called.
     */
    public static void trackCheckoutStep(int step, String paymentType) {
        ArrayList<LocalShoppingCartProduct> cart = ShoppingCart.getCurrent().getProducts();
        List<Map<String, Object>> myListProduct = new ArrayList<>();
        for (LocalShoppingCartProduct localShoppingCartProduct : cart) {
            Product product = localShoppingCartProduct.getProduct();
            Map<String, Object> productMap = new HashMap<>();
            productMap.put("name", product.getName());
            productMap.put("id", product.getId());
            // The per-unit price is the line's cart price divided by its quantity; a line priced
            // 9.0 with quantity 3 is sent as "3.0".
            productMap.put("price", String.valueOf(product.getCartPrice()/localShoppingCartProduct.getQuantity()));
            // The brand field carries the current country's code, not a vendor brand.
            productMap.put("brand", CustomerSession.getCountryDataOrDefault().getCountryOrDefault().getCode());
            productMap.put("quantity", localShoppingCartProduct.getQuantity());
            productMap.put("variant", "");
            productMap.put("category", "");
            myListProduct.add(productMap);
        }
        Map<String, Object> params = DataLayer.mapOf("ecommerce",
                DataLayer.mapOf("checkout",
                        DataLayer.mapOf(
                                "actionField", DataLayer.mapOf("step", step, "option", paymentType),
                                "products", myListProduct)
                ));
        sendEvent("checkoutSteps", params, true);
    }


    /**
     * Sends a flat "transaction" event, then an ecommerce "checkoutEcomerce" event, then an
     * Answers purchase, but only when both the cart and the vendor result are non-null. The
     * confirmation screen is tracked through TrackingHelper in every case.
     */
    public static void trackPurchase(ShoppingCart shoppingCart, VendorCartResult result, String magentoOrderId, double totalPrice, int noOfOrders, boolean isWebcheckout) {
        Map<String, Object> params = new HashMap<>();
        if (result != null && shoppingCart != null) {
            List<Map<String, String>> myList = new ArrayList<>();
            // The currency comes from the selected country's code and is used for every product
            // line and for the Answers currency.
            String transactionCurrency = ViewUtils.getCurrencyCodeForCountry(PreferencesStore.getSelectedCountryCode());
            List<Map<String, Object>> myListProduct = new ArrayList<>();
            PurchaseEvent purchaseEvent = new PurchaseEvent();

            // With no product list, both product lists stay empty and the Answers event gets no
            // item fields, but both events and the purchase log are still sent.
            if (result.products != null) {
                for (VendorCartProductResult product : result.products) {
                    Map<String, String> items = new HashMap<>();
                    items.put("name", product.getName());
                    items.put("sku", String.valueOf(product.getVariationId()));
                    // Unit price is the line total divided by its quantity; a total of 12 with
                    // quantity 3 gives the quotient 4, formatted by String.valueOf.
                    items.put("price", String.valueOf(product.getTotalPrice()/ product.quantity));
                    items.put("currency", transactionCurrency);
                    items.put("quantity", String.valueOf(product.getQuantity()));
                    myList.add(items);

                    Map<String, Object> productMap = new HashMap<>();
                    productMap.put("name", product.getName());
                    productMap.put("id", String.valueOf(product.getVariationId()));
                    productMap.put("price", String.valueOf(product.getTotalPrice()/ product.quantity));
                    productMap.put("brand", "");
                    productMap.put("quantity", product.getQuantity());
                    productMap.put("variant", "");
                    productMap.put("category", "");
                    myListProduct.add(productMap);


                    // The same PurchaseEvent receives each product's values in turn, and the
                    // line's total price is used, not the unit price.
                    try {
                        purchaseEvent.putItemPrice(BigDecimal.valueOf(product.getTotalPrice()))
                                .putCurrency(Currency.getInstance(transactionCurrency))
                                .putItemName(product.getName())
                                .putItemType(product.getCartKey())
                                .putCustomAttribute("quantity", product.getQuantity())
                                .putItemId(String.valueOf(product.getVariationId()));
                    } catch (Exception e) {
                        // Reached when Currency.getInstance rejects transactionCurrency; the other
                        // put calls are repeated with DEFAULT_CURRENCY.
                        purchaseEvent.putItemPrice(BigDecimal.valueOf(product.getTotalPrice()))
                                .putCurrency(Currency.getInstance(DEFAULT_CURRENCY))
                                .putItemName(product.getName())
                                .putItemType(product.getCartKey())
                                .putCustomAttribute("quantity", product.getQuantity())
                                .putItemId(String.valueOf(product.getVariationId()));
                        e.printStackTrace();
                    }
                }
            }
            //Set Variables
            params.put("brand",FoodpandaApplication.getBrand());
            params.put("shopCountry", ""+PreferencesStore.getSelectedCountryCode());
            params.put("guestCheckout", ""+isWebcheckout);
            params.put("groupCheckout", "false");
            // The session id takes priority as the payment method; without it the payment type's
            // code is used, and with neither the value is null.
            params.put("paymentMethod", shoppingCart.getSessionId() != null ? shoppingCart.getSessionId() : (shoppingCart.getPaymentType() != null ? shoppingCart.getPaymentType().paymentTypeCode : null));
            params.put("transactionId",magentoOrderId);
            params.put("transactionTotal", String.valueOf(totalPrice));
            params.put("transactionCurrency", ViewUtils.getCurrencyCodeForCountry(PreferencesStore.getSelectedCountryCode()));
            params.put("transactionProducts", myList);
            params.put("previousPurchases", String.valueOf(noOfOrders));
            params.put("vendorId", String.valueOf(result.getVendorId()));
            params.put("transactionShipping", String.valueOf(result.getDeliveryFee()));
            params.put("transactionTax",String.valueOf(result.getVatTotal()));
            // The voucher value is stored in its own type here but as a string in the coupon field
            // below.
            if(shoppingCart.getVoucher()!=null) {
                params.put("voucherAmount",shoppingCart.getVoucher().value);
            }

            addDeviceAndUserParams(params);

            // Only this first event can trigger a container refresh; the ecommerce event below
            // uses false.
            sendEvent("transaction", params, true);

            // actionField carries the order id and totals in the ecommerce purchase format, with
            // affiliation fixed to "In-App Store".
            Map<String, Object> actionFieldMap = DataLayer.mapOf(
                    "id", magentoOrderId,
                    "affiliation", "In-App Store",
                    "revenue", String.valueOf(totalPrice),
                    "tax", String.valueOf(result.getVatTotal()),
                    "shipping",String.valueOf(result.getDeliveryFee()));

            if(shoppingCart.getVoucher()!=null) {
                actionFieldMap.put("coupon", String.valueOf(shoppingCart.getVoucher().value));
            }
            Map<String, Object> ecommerceMap = DataLayer.mapOf("ecommerce",
                    DataLayer.mapOf("purchase",
                            DataLayer.mapOf(
                                    "products", myListProduct,
                                    "actionField", actionFieldMap)));

            sendEvent("checkoutEcomerce", ecommerceMap, false);


            // putSuccess(true) is set after the loop, so every logged purchase counts as
            // successful.
            purchaseEvent.putSuccess(true);
            Answers.getInstance().logPurchase(purchaseEvent);

        }
        // Called outside the null check, so the screen is tracked even when nothing else was sent.
        TrackingHelper.trackScreen("Checkout Confirmation Screen");
    }

    public static void trackCityListDisplay() {
        Map<String, Object> params = new HashMap<>();
        params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
        addDeviceAndUserParams(params);
        sendEvent("pickersCityListDisplay", params, true);
    }

    public static void trackCitySelected(City city) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
        params.put("cityName", city.getName());
        params.put("cityId", "" + city.getId());
        addDeviceAndUserParams(params);
        sendEvent("pickersCityListSelection", params, true);
    }

    public static void trackAreaListDisplay(City city) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
        params.put("cityName", city.getName());
        params.put("cityId", "" + city.getId());
        addDeviceAndUserParams(params);
        sendEvent("pickersAreaListDisplay", params, true);
    }

    public static void trackAreaSelected(City city, Area area) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
        params.put("cityName", city.getName());
        params.put("cityId", "" + city.getId());
        // Concatenation uses the area's toString and gives "null" when area is null; the
        // area.getId() call on the next line then needs a non-null area.
        params.put("areaName", "" + area);
        params.put("areaId", "" + area.getId());
        params.put("location_tracking_id", area.getTrackingId());
        addDeviceAndUserParams(params);
        sendEvent("pickersAreaListSelection", params, true);
    }

    public static void trackAddressSearch(City city, String search) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
        params.put("cityName", city.getName());
        params.put("cityId", "" + city.getId());
        params.put("search", search);
        addDeviceAndUserParams(params);
        sendEvent("pickersAddressSearch", params, true);
    }

    public static void trackAddressSelected(City city, Area area) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
        params.put("cityName", city.getName());
        params.put("cityId", "" + city.getId());
        params.put("areaName", area.toString());
        params.put("selectedAddress", area.toString());
        params.put("location_tracking_id", area.getTrackingId());
        addDeviceAndUserParams(params);
        sendEvent("pickersAddressSelection", params, true);
    }

    /**
     * Sends shopCountry only when a country is selected, rather than the text "null" used
     * elsewhere.
     */
    public static void trackGpsClick() {
        String currentCountryCode = PreferencesStore.getSelectedCountryCode();
        Map<String, Object> params = new HashMap<>();
        if (currentCountryCode != null) {
            params.put("shopCountry", currentCountryCode);
        }
        addDeviceAndUserParams(params);
        sendEvent("clickOnGPS", params, true);
    }

    public static void trackGpsError() {
        HashMap<String, Object> params = new HashMap<>();
        addDeviceAndUserParams(params);
        sendEvent("gpsError", params, true);
    }

    /**
     * Nothing is sent without a city; the area only adds its tracking id and may be null.
     */
    public static void trackGpsSuccess(Area area, City city, double latitude, double longitude) {

        if (city != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("shopCountry", "" + PreferencesStore.getSelectedCountryCode());
            params.put("cityName", city.getName());
            params.put("cityId", "" + city.getId());
            // Coordinates are sent exactly as passed, including 0.0 values, unlike
            // buildLocationParams, which leaves out a 0,0 pair.
            params.put("lat", "" + latitude);
            params.put("lng", "" + longitude);

            if (area != null) {
                params.put("location_tracking_id", area.getTrackingId());
            }

            addDeviceAndUserParams(params);
            sendEvent("gpsSuccess", params, true);
        }
    }


    public static void trackNoRestaurantInArea() {
        Map<String, Object> params = buildLocationParams();
        sendEvent("errorNoRestaurantInArea", params, true);
    }

    public static void trackReorderLastRestaurant(int vendorId) {
        Map<String, Object> params = buildLocationParams();
        params.put("vendorId", "" + vendorId);
        sendEvent("reorderLastRestaurantSelection", params, true);
    }


    public static void trackXoFailed(String error) {
        Map<String, Object> params = buildLocationParams();
        params.put("error", "" + error);
        sendEvent("xoFailed", params, true);
    }

    public static void trackXoVoucherError(String voucher, String error) {
        Map<String, Object> params = buildLocationParams();
        params.put("error", "" + error);
        params.put("voucher", "" + voucher);
        sendEvent("xoVoucherError", params, true);
    }


    public static void trackXoVoucherEntered(String voucher) {
        Map<String, Object> params = buildLocationParams();
        params.put("voucher", "" + voucher);
        sendEvent("xoVoucherEntered", params, true);
    }

    /**
     * Sends nothing when the voucher details are null; the code argument alone is not enough.
     */
    public static void trackXoVoucherSuccess(String voucher, Voucher tierVoucher) {
        if (tierVoucher != null) {
            Map<String, Object> params = buildLocationParams();
            params.put("voucher", voucher);
            params.put("voucher_type", tierVoucher.type);
            params.put("voucher_code", tierVoucher.code);
            sendEvent("xoVoucherSuccess", params, true);
        }
    }


    /**
     * vendorId is already a string here, and the concatenation only turns null into "null".
     */
    public static void trackCartMinValue(String vendorId, double minValue) {
        Map<String, Object> params = buildLocationParams();
        params.put("vendorId", "" + vendorId);
        params.put("minValue", "" + minValue);
        sendEvent("cartMinValueCalled", params, true);
    }

    //To Track the vouchers available (voucher code)
    public static void trackVouchersDisplayed(int vouchersDisplayed) {
        // The count is sent as an integer, not converted to a string as in trackSearch.
        Map<String, Object> params = buildLocationParams();
        params.put("qty_vouchers_displayed", vouchersDisplayed);

        sendBasicEvent("voucherDisplayed", params);
    }

    /**
     * Sends without a refresh check, so events sent through here never refresh the container.
     */
    private static void sendBasicEvent(String event, Map<String, Object> params) {
        sendEvent(event, params, false);
    }

    //To track the selected voucher
    public static void trackVoucherSelected(String voucher, int position) {
        Map<String, Object> params = buildLocationParams();
        params.put("voucher_selected", voucher);
        params.put("voucher_selected_position", position);

        sendBasicEvent("voucherSelected", params);
    }

    //To track vendor review flows information
    public static void trackVendorReview(String reviewScreen,
                                         int vendor_id,
                                         String order_id,
                                         String action_taken,
                                         String stars) {
        Map<String, Object> params = buildLocationParams();
        params.put("review_screen", reviewScreen);
        params.put("review_vendor", vendor_id);
        params.put("review_order", order_id);
        params.put("review_action", action_taken);
        params.put("review_stars", stars);

        sendBasicEvent("vendorReview", params);
    }

    //To track food coins
    public static void trackFoodCoins(String coins,
                                      String coins_applied) {

        Map<String, Object> params = new HashMap<>();
        params.put("coins", coins);
        params.put("coinsApplied", coins_applied);

        sendBasicEvent("jumiaFoodCoins", params);
    }

    //to track delivery method
    public static void trackDeliveryMethod(String deliveryMethod) {
        Map<String, Object> params = new HashMap<>();
        params.put("deliveryMethod", deliveryMethod);

        sendBasicEvent("deliveryMethod", params);
    }

    //to track sms verify attempt
    public static void trackSmsVerify(boolean smsAttempt) {
        Map<String, Object> params = new HashMap<>();
        params.put("smsVerifyAttempt", smsAttempt);

        sendBasicEvent("smsVerify", params);
    }

    //to track resend code
    public static void trackResendCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("resendCode", "true");

        sendBasicEvent("resendCode", params);
    }

    //to track change/reset password
    public static void trackPasswordChangeRequest() {
        Map<String, Object> params = new HashMap<>();
        params.put("requestPasswordChange", "true");

        sendBasicEvent("requestPasswordChange", params);
    }

    //to track placed order
    public static void trackPlaceOrder(String deliveryMethod,
                                       String paymentOption,
                                       String coinsApplied,
                                       String vouchercode,
                                       String voucherType,
                                       boolean expressDeliveryWarning) {
        Map<String, Object> params = new HashMap<>();
        params.put("deliveryMethod", deliveryMethod);
        params.put("paymentOption", paymentOption);
        params.put("coinsApplied", coinsApplied);
        // Both null and "" count as no voucher, so "yes" needs a code with at least one character.
        params.put("voucherApplied", !TextUtils.isEmpty(vouchercode) ? "yes" : "no");
        // The voucher code and type are sent as given, a missing one as "".
        params.put("voucher", HashHelper.nullToEmpty(vouchercode));
        params.put("voucher_type", HashHelper.nullToEmpty(voucherType));
        params.put("expressDelivery", expressDeliveryWarning ? "yes" : "no");

        sendBasicEvent("placeOrder", params);
    }

    //to track clicked restaurant
    public static void trackRestaurantClick(String code,
                                            boolean open,
                                            Integer position,
                                            boolean sponsored,
                                            boolean urgent) {
        // position is an Integer and is stored as given, so a null position gives a key with a
        // null value.
        Map<String, Object> params = new HashMap<>();
        params.put("clicked_restaurant", code);
        params.put("clicked_restaurant_status", open ? "Open" : "Closed");
        params.put("clicked_restaurant_position", position);
        params.put("clicked_restaurant_sponsored", sponsored ? "yes" : "no");
        params.put("clicked_restaurant_express", urgent ? "yes" : "no");

        sendBasicEvent("clicked_restaurant", params);
    }

    //to track express delivery info
    public static void trackExpressInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("expressInfo", true);

        sendBasicEvent("expressInfo", params);
    }

    //to track filter event
    public static void trackFilterApplied(String filter, String cuisine) {
        Map<String, Object> params = new HashMap<>();
        params.put("filterName", filter);
        params.put("cuisineName", cuisine);

        sendBasicEvent("filterApplied", params);
    }

    //to track live chat
    public static void trackLiveChat() {
        Map<String, Object> params = new HashMap<>();
        params.put("liveChat", "true");

        sendBasicEvent("liveChat", params);
    }

    //to track flood feature
    public static void trackFloodFeature(List<LocalEvent> restaurantEvents,
                                         List<String> filterTags,
                                         int vendorCode) {
        // Sends nothing when there are no events, and only the first event's actions are looked
        // at.
        if (restaurantEvents != null && !restaurantEvents.isEmpty()) {
            LocalEvent localEvent = restaurantEvents.get(0); //Get first event

            //Get event types string
            boolean filterTagDoesContainEvent = filterTags != null &&
                    filterTags.contains("event");
            boolean eventHasActions = localEvent.getActions() != null &&
                    !localEvent.getActions().isEmpty();
            boolean shouldSendVendorId = vendorCode > 0;

            String eventTypes;
            // Picks the type from two flags: actions present and an "event" tag gives "both"; the
            // tag alone gives "closed"; anything else gives "warning". For example, tags null with
            // actions present gives "warning".
            if (eventHasActions && filterTagDoesContainEvent) {
                eventTypes = "both";
            } else {
                eventTypes = filterTagDoesContainEvent ? "closed" : "warning";
            }

            Map<String, Object> params = new HashMap<>();
            params.put("floodFeatureType", eventTypes);

            //Send vendor code if necessary
            if (shouldSendVendorId) {
                // A positive vendor code also switches the event name to restaurantWithFlood; 0 or
                // a negative code sends floodFeature with no vendorId.
                params.put("vendorId", vendorCode);
            }

            sendBasicEvent(shouldSendVendorId ? "restaurantWithFlood" :
                    "floodFeature", params);
        }
    }

    //to track clicked filter
    public static void trackClickedFilter() {
        sendBasicEvent("clickedFilter", new HashMap<String, Object>());
    }

    //to track submitted filter
    public static void trackSubmittedFilter() {
        // Reads the filter handler's current state at call time, so this reflects the selection in
        // place when the filter is submitted.
        Map<String, Object> params = new HashMap<>();
        params.put("sortType", VendorFilterHandler.getInstance().getSortLabel());
        params.put("budgetFilter", VendorFilterHandler.getInstance().getCuisineIdsText());
        params.put("cuisineFilter", VendorFilterHandler.getInstance().getFilterTagLabels());
        params.put("quickFilter", VendorFilterHandler.getInstance().getCharacteristicLabels());

        sendBasicEvent("submittedFilter", params);
    }

    //to track order status
    public static void trackMealArrived(boolean arrived) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderStatusButton", arrived ? "Yes" : "No");

        sendBasicEvent("mealArrived", params);
    }

    //to track contact your local food help
    public static void trackContactFood() {
        sendBasicEvent("contactFood", new HashMap<String, Object>());
    }

    //to track call vendor button
    public static void trackCallVendor() {
        sendBasicEvent("callVendor", new HashMap<String, Object>());
    }

    //to track unknown errors
    public static void trackUnknownError(VolleyError error, String url) {
        // Sends only when the error carries a network response; errors without one, such as those
        // with no response at all, are skipped.
        if (error != null && error.networkResponse != null) {
            Map<String, Object> params = new HashMap<>();

            //Data
            try {
                // Decodes the body with the charset given in the response headers, then keeps at
                // most the first 50 characters; a 120-character body is cut to 50, a 30-character
                // one is kept whole. If decoding throws, error_content is left out and the
                // remaining keys are still sent.
                String data = new String(error.networkResponse.data,
                        HttpHeaderParser.parseCharset(error.networkResponse.headers));

                //We should only take first 50 characters from the string
                data = data.substring(0, Math.min(data.length(), 50));

                //Put data now
                params.put("error_content", data);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //Add status code
            params.put("error_code", "" + error.networkResponse.statusCode);

            //Add url
            params.put("error_url", url);

            //Add headers
            params.put("error_headers", error.networkResponse.headers);

            //Specify that we have access to internet
            params.put("error_has_internet", true);

            // error_has_internet is always true here, because the method returns early when there
            // is no network response.
            sendBasicEvent("unknown_error", params);
        }
    }

    //to track rate app button
    public static void trackRateApp(String rateButtonSelected){

        // Builds its own user and country keys instead of calling addDeviceAndUserParams, so
        // device ids and the app version are not sent with this event.
        Map<String, Object> params = new HashMap<>();

        UserData user = CustomerSession.getUserData();
        if (user != null && user.getExtras() != null) {
            if (user.getExtras().containsKey("id")) {
                params.put("userId", user.getExtras().get("id"));
            }
        }

        if(PreferencesStore.getSelectedCountryCode()!=null) {
            params.put("shopCountry", PreferencesStore.getSelectedCountryCode());
        }

        // The language code is added only when the country data has a language.
        if(CustomerSession.getCountryDataOrDefault().getLanguage()!= null){
            params.put("language", CustomerSession.getCountryDataOrDefault().getLanguage().getLanguageCode());
        }

        // Formats the current device time in the US locale with a time-zone name, in
        // year-month-day hour:minute:second order.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.US);
        String time = date.format(Calendar.getInstance().getTime());
        if(time!=null) {
            params.put("dateTime", time);
        }


        params.put("rateButtonSelected", rateButtonSelected);

        sendBasicEvent("rateApp", params);
    }

    //to track quantity of restaurants shown on the screen
    public static void trackRestaurantQuantities(int qty_closed_displayed_restaurants,
                                                 int qty_cuisines_displayed,
                                                 int qty_deals_displayed_restaurants,
                                                 int qty_displayed_restaurants,
                                                 int qty_new_displayed_restaurants,
                                                 int qty_open_displayed_restaurants,
                                                 int qty_sponsored_displayed_restaurants,
                                                 ArrayList<String> vendor_arr_sponsored) {
        // Adds the displayed-restaurant counts to the location map as integers.
        Map<String, Object> params = buildLocationParams();

        params.put("qty_closed_displayed_restaurants", qty_closed_displayed_restaurants);
        params.put("qty_cuisines_displayed", qty_cuisines_displayed);
        params.put("qty_deals_displayed_restaurants", qty_deals_displayed_restaurants);
        params.put("qty_displayed_restaurants", qty_displayed_restaurants);
        params.put("qty_new_displayed_restaurants", qty_new_displayed_restaurants);
        params.put("qty_open_displayed_restaurants", qty_open_displayed_restaurants);
        params.put("qty_sponsored_displayed_restaurants", qty_sponsored_displayed_restaurants);
        // The list of sponsored vendor codes is stored as the list object itself, not joined into
        // a string.
        params.put("vendor_code_restaurant_sponsored", vendor_arr_sponsored);

        sendBasicEvent("quantityRestaurants", params);
    }
}
