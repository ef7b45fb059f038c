/*
 * Fans app events out to AnalyticsTracker, AnalyticsTracker2 and AdjustTracker through static
 * methods. A shared static string map holds context parameters that callers put in and later calls
 * read. The stored values include an area id or coordinates, a vendor, search text and the screen
 * key. Query builders read the map to form strings joined with semicolons that are then turned
 * into ampersands. Search tracking is debounced: scheduleRefresh posts flushPending on a static
 * Handler 5000 ms later, so the map is read at flush time, not at scheduling time. onLogin and
 * onAddToCart dereference their arguments without checks, so they need non-null input.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;
import com.global.foodpanda.android.data.models.checkout.Voucher;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class TrackingHelper {
	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class, so
	 * that thread must have a Looper.
	 */
	private static Handler handler = new Handler();
	/**
	 * Mutable, static and public; it is written by putParam and storeAreaParams, read by the query
	 * builders and flushPending, and emptied by clearParams.
	 */
	public static HashMap<String, String> bannerCache = new HashMap<>();

	private static Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			flushPending();
		}
	};

	/**
	 * A positive area id wins over coordinates; null is ignored. A coordinate-only area removes
	 * any cached "a", so an older id cannot outlive it.
	 */
	public static void storeAreaParams(Area area) {
		if (area != null) {
			if (area.getId() > 0) {
				bannerCache.put("a", area.getId() + "");
			} else {
				bannerCache.remove("a");
				// Coordinates are stored as strings by concatenation, so 52.5 becomes "52.5"; a
				// later positive id leaves them in place, but buildLocationQuery prefers "a".
				bannerCache.put("la", area.getLatitude() + "");
				bannerCache.put("lo", area.getLongitude() + "");
			}
		}
	}

	/**
	 * data and its extras must be non-null; isNew selects the "facebook" label and false selects
	 * "email".
	 */
	public static void onLogin(UserData data, String kind, boolean isNew) {
		AdjustTracker.trackAuthEvent("Login");
		AnalyticsTracker.setUserInfo(data.getExtras());
		AnalyticsTracker2.trackLogin(isNew ? "facebook" : "email", (String) data.getExtras().get("id"), String.valueOf(0), kind);
		CustomerSession.setCustomerIdFlag(false);
	}

	/**
	 * Reports a failed login for the given address under the "email" method.
	 */
	public static void trackEmailLogin(String mail) {
        AnalyticsTracker2.trackLoginFailed("email", mail);
    }

	public static void onLogout(String kind) {
        AnalyticsTracker2.trackLogout(kind);
		AdjustTracker.trackAuthEvent("Logout");
	}

	/**
	 * The auth event and registration are always sent; user info and mobile number only when data
	 * and its extras exist.
	 */
	public static void onSignup(UserData data, String kind, boolean isNew) {
		AdjustTracker.trackAuthEvent("Signup");

		if (data != null && data.getExtras() != null) {
			TreeMap<String, String> extras = data.getExtras();
			AnalyticsTracker2.trackSignUpSuccess(extras.get("id"), "email");
			AnalyticsTracker.setUserInfo(extras);
			AnalyticsTracker.setMobile((String) data.getExtras().get("mobile_country_code"), (String) data.getExtras().get("mobile_number"));
		}

		AnalyticsTracker.trackRegistration(kind, isNew);
		CustomerSession.setCustomerIdFlag(false);
	}

	/**
	 * Same guarded user-info block as onSignup, without the auth and registration events.
	 */
	public static void storeUserData(UserData data) {
		if (data != null && data.getExtras() != null) {
			TreeMap<String, String> extras = data.getExtras();
			AnalyticsTracker2.trackSignUpSuccess((String) data.getExtras().get("id"), "email");
			AnalyticsTracker.setUserInfo(extras);
			AnalyticsTracker.setMobile((String) data.getExtras().get("mobile_country_code"), (String) data.getExtras().get("mobile_number"));
		}
	}

	public static void storeCartItem(int id, int count, String name) {
		AnalyticsTracker.trackReview(id);
		// count goes into buildTrackingQuery as its vendorId argument.
		AnalyticsTracker.trackFilterSelection(name, buildTrackingQuery(count), id);
	}

	/**
	 * For 12 this yields "v=12;", then "v=12&", then "v=12&&c=" plus the country code plus "&s=c".
	 */
	public static String buildTrackingQuery(int vendorId) {
		String query = "v=" + vendorId + ";";
		query = query.replaceAll(";", "&");
		query += "&c=" + PreferencesStore.getSelectedCountryCode();
		query += "&s=c";
		return query;
	}

	public static void storeSetting(String context, String code) {
		AnalyticsTracker.setShopCountry(context, code);
		AnalyticsTracker2.trackChangeCountry(context);
	}

	public static void onAddToCart(int actionMode, LocalShoppingCartProduct item, boolean byQuantity) {
		// When byQuantity is set, the price is divided by the quantity to get a unit price: 300.0
		// over 3 gives 100.0.
		double price = byQuantity ? item.getVariation().getPrice() / item.getQuantity() : item.getVariation().getPrice();
		int itemId = item.getProduct().id;
		String itemName = item.getProduct().getName();
		int quantity = item.getQuantity();

		// One cart-change event per unit, so a quantity of 3 sends three events and 0 sends none.
		for (int i = 0; i < quantity; i++) {
			AdjustTracker.trackCartChange("AddToCart", price, itemId, actionMode);
		}

		AdjustTracker.trackDishView(price, itemId, itemName, quantity);
		// "k" and "m" come from the cache and are null if no caller has put them.
		AnalyticsTracker2.trackAddToCart("addToCart", itemName, itemId + "", bannerCache.get("k"),
				bannerCache.get("m"), price, AdjustTracker.getCurrencyCode2(PreferencesStore.getSelectedCountryCode()), quantity, actionMode);
		AnalyticsTracker.trackAddToCart(item, ViewUtils.getCurrencyCodeForCountry(PreferencesStore.getSelectedCountryCode()));
	}

	public static void onRemoveFromCart(int mode, String itemName, double price, int itemId, int quantity) {
		// Same per-unit loop as onAddToCart, with the price taken as given.
		for (int i = 0; i < quantity; i++) {
			AdjustTracker.trackCartChange("RemoveFormCart", price, itemId, mode);
		}
		AnalyticsTracker2.trackAddToCart("removeFromCart", itemName, itemId + "", bannerCache.get("k"),
				bannerCache.get("m"), price, AdjustTracker.getCurrencyCode2(PreferencesStore.getSelectedCountryCode()), quantity, mode);
	}

	public static void onCartResult(ShoppingCart shoppingCart, VendorCartResult result, String currency, double amount, int method, boolean isAsap, double discount, double deliveryFee) {
		// The transaction count is incremented even when result is null and nothing else is
		// tracked.
		CustomerSession.setTransactionCount(CustomerSession.getTransactionCount()+1);
		if (result != null) {
			boolean isFirst = false;
			// The first-order block marks itself done, so isFirst is true only for the first
			// completed order.
			if (CustomerSession.isFirstOrder()) {
				AnalyticsTracker2.trackCustomerScreen();
				AdjustTracker.trackAuthEvent("Customer");
				CustomerSession.markFirstOrderDone();
				isFirst = true;
			}
			
			AnalyticsTracker.trackPurchase(currency, ViewUtils.getCurrencyCodeForCountry(PreferencesStore.getSelectedCountryCode()), amount);
			AdjustTracker.trackOrderCompleted(isFirst, amount, currency);
			AdjustTracker.trackPurchaseItems(result, currency, amount);
			AnalyticsTracker.setOrderCount(method);
			AnalyticsTracker2.trackPurchase(shoppingCart, result, currency, amount, method, isAsap);
		}
	}

	public static void trackCheckout(ShoppingCart cart, String currency, double amount, String method, boolean paymentFlag) {
		AdjustTracker.trackPurchase(amount, currency, cart, method, paymentFlag);
	}

	public static void onLocationSet(Area area, City city, double lat, double lng) {
		AnalyticsTracker2.trackGpsSuccess(area, city, lat, lng);
		if (area != null) {
			AnalyticsTracker.setLocation(area.getName(), lat, lng);
		}
	}

	/**
	 * Removing before posting collapses rapid calls: calls at 0 s and 3 s produce a single flush
	 * at 8 s.
	 */
	public static void scheduleRefresh() {
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, 5000);
	}

	private static void flushPending() {
		// The count is parsed with Integer.valueOf, so a non-numeric stored value throws
		// NumberFormatException during the flush.
		String count = bannerCache.get("restaurant count");
		AnalyticsTracker.trackLastSearch();
		if (count != null) {
			// The search event goes out only if a count was stored; nullToEmpty replaces a missing
			// query here, while Adjust below receives it raw.
			AnalyticsTracker2.trackSearch(HashHelper.nullToEmpty(bannerCache.get("q")), Integer.valueOf(count));
		}
		AdjustTracker.trackSearch(bannerCache.get("q"));
	}

	public static void trackVendorView(Vendor vendor) {
		String query = "v=" + bannerCache.get("v") + ";";
		query += buildLocationQuery();
		query = query.replaceAll(";", "&");
		query += "&c=" + PreferencesStore.getSelectedCountryCode();
		query += "&s=n";
		AnalyticsTracker.trackVendorView(vendor);
	}

	/**
	 * An "a" entry wins, giving "a=15"; otherwise "lo=13.4;la=52.5", and missing coordinates
	 * appear as the text "null".
	 */
	public static String buildLocationQuery() {
		if (bannerCache.containsKey("a")) {
			return "a=" + bannerCache.get("a");
		} else {
			return "lo=" + bannerCache.get("lo") + ";la=" + bannerCache.get("la");
		}
	}

	public static void trackIdList(int position, ArrayList<Integer> ids) {
		AnalyticsTracker.setPricePoint(position, buildIdQuery(ids));
	}

	/**
	 * A null or empty list returns "" without appending location or country.
	 */
	public static String buildIdQuery(ArrayList<Integer> ids) {
		String query = "";

		query += "bt=";
		if (ids != null && !ids.isEmpty()) {
			for (Integer id : ids) {
				query += id + ",";
			}
		} else {
			return "";
		}

		// Drops the trailing comma; the non-empty check above guarantees there is one.
		query = query.substring(0, query.length() - 1);
		query += ";";

		// For ids 3 and 7 with area 15: "bt=3,7;a=15" becomes "bt=3,7&a=15&c=" plus the country
		// code plus "&s=s".
		query += buildLocationQuery();
		query = query.replaceAll(";", "&");
		query += "&c=" + PreferencesStore.getSelectedCountryCode();
		query += "&s=s";
		return query;
	}

	/**
	 * Builds "f=" plus comma-joined values plus the location query in the same way as
	 * buildIdQuery; a null or empty list tracks nothing.
	 */
	public static void trackFilters(ArrayList<String> values) {
		String query = "";
		query += "f=";
		if (values != null && !values.isEmpty()) {
			for (String value : values) {
				query += value + ",";
			}
		} else {
			return;
		}

		query = query.substring(0, query.length() - 1);
		query += ";";

		query += buildLocationQuery();
		query = query.replaceAll(";", "&");
		query += "&c=" + PreferencesStore.getSelectedCountryCode();
		query += "&s=s";
		AnalyticsTracker.trackCuisinesSelected(values, query);

	}

	public static void trackElapsed(long timestamp) {
		// timestamp must be in milliseconds from the same clock as System.currentTimeMillis; the
		// difference is the duration reported.
		AdjustTracker.trackSessionDuration(System.currentTimeMillis() - timestamp);
	}

	public static void trackScreen(String screenKey) {
		AnalyticsTracker2.trackOpenScreen(screenKey);
		// The screen key is cached before the case-insensitive checks below, which send an extra
		// event only for the four checkout screens.
		putParam("screen_key", screenKey);

		if ("Shopping Cart Screen".equalsIgnoreCase(screenKey)) {
			AnalyticsTracker.trackCartScreen();
		} else if ("Delivery Method Screen".equalsIgnoreCase(screenKey)) {
			AnalyticsTracker.trackDeliveryMethodScreen();
		} else if ("Payment Selection Screen".equalsIgnoreCase(screenKey)) {
			AnalyticsTracker.trackPaymentScreen();
		} else if ("Order Summary Screen".equalsIgnoreCase(screenKey)) {
			AnalyticsTracker.trackSummaryScreen();
		}
	}

	public static void putParam(String key, String value) {
		bannerCache.put(key, value);
	}

	public static void trackCity(City city) {
		if (city != null) {
			AnalyticsTracker2.trackCitySelected(city);
			AnalyticsTracker.setCity(city.getName());
		}
	}

	public static void trackCityArea(City city, Area area) {
		if (city != null && area != null) {
			AnalyticsTracker2.trackAreaSelected(city, area);
		}
	}

	public static void trackAreaChange(City city, Area area) {
		if (area != null) {
			AnalyticsTracker2.trackAddressSelected(city, area);
		}
	}

	public static void trackVendorList(List<Vendor> vendors) {
		if (vendors != null) {
			AnalyticsTracker.trackRestaurantListing(vendors.size());
			AnalyticsTracker.trackVendorList(vendors);
			// Adjust receives AdjustTracker.limitList(vendors, 10) together with the full list
			// size.
			AdjustTracker.trackRestaurantList(AdjustTracker.limitList(vendors, 10), vendors.size());
		}
	}

	public static void clearParams() {
		// Clears every key, including area and coordinates, so buildLocationQuery then returns
		// "lo=null;la=null".
		bannerCache.clear();
	}

	public static void trackCount(int integer) {
        AnalyticsTracker2.trackVouchersDisplayed(integer);
    }

	public static void trackNamedInt(String tag, int integer) {
        AnalyticsTracker2.trackVoucherSelected(tag, integer);
    }

	public static void trackIntPair(int pair, int pair1) {
        AnalyticsTracker2.trackFoodCoins(String.valueOf(pair), String.valueOf(pair1));
    }

	/**
	 * Reports vendorName as the delivery method to both trackers and as checkout step 1 to
	 * AnalyticsTracker2.
	 */
	public static void trackSearch(String vendorName) {
        AnalyticsTracker2.trackDeliveryMethod(vendorName);
        AnalyticsTracker2.trackCheckoutStep(1, vendorName);
		AnalyticsTracker.trackDeliveryMethod(vendorName);
	}

	public static void trackVoucher(String params, Voucher voucher) {
		AnalyticsTracker2.trackXoVoucherSuccess(params, voucher);
	}

	public static void trackSubmit(String status, String itemId, String code) {
		AdjustTracker.trackVoucherRejected(status);
		// The error event with a code is sent only for a non-null, non-empty code; the rejection
		// and error events are always sent.
		if(!TextUtils.isEmpty(code)) {
			AnalyticsTracker2.trackXoVoucherError(code, itemId);
		}
		AnalyticsTracker.trackError(status);
	}

	public static void trackOrder(String path, String id, String orderDataId, String payMethod, String orderTotal, boolean orderArea, int vendorReference, double loyaltyPoints) {
		AnalyticsTracker2.trackPlaceOrder(path, id, orderDataId, payMethod, orderTotal, orderArea);
		AnalyticsTracker.trackDeliveryTime(vendorReference, loyaltyPoints);
	}

	public static void trackVendorCart(Vendor vendor) {
		AnalyticsTracker.trackOrder(vendor, buildCartQuery());
	}

	/**
	 * Same shape as buildTrackingQuery, but the vendor comes from the cached "v" and the location
	 * query is added before the country.
	 */
	public static String buildCartQuery() {
		String query = "v=" + bannerCache.get("v") + ";";
		query += buildLocationQuery();
		query = query.replaceAll(";", "&");
		query += "&c=" + PreferencesStore.getSelectedCountryCode();
		query += "&s=c";
		return query;
	}

	public static void trackPayment(String status, boolean source, Integer corner, boolean state, boolean couponsEnabled) {
		AnalyticsTracker2.trackRestaurantClick(status, source, corner, state, couponsEnabled);
		AnalyticsTracker.trackRestaurantClosed(source);
	}

	public static void trackFinish() {
    AnalyticsTracker2.trackExpressInfo();
	}

    public static void trackPair(String key, String onOff) {
		AnalyticsTracker2.trackFilterApplied(key, onOff);
	}

	public static void trackRating(String reason) {
		AnalyticsTracker2.trackRateApp(reason);
		AnalyticsTracker.trackRateApp(reason);
	}
}
