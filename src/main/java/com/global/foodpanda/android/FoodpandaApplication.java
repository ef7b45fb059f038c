package com.global.foodpanda.android;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.HashMap;

import unnamed.AnalyticsTracker2;
import unnamed.CustomerSession;
import unnamed.DialogOptions;
import unnamed.PreferencesStore;

/**
 * The application: holds the app context for static callers, the build's settings (API base URL,
 * brand, environment, payment types) and a pending deep link from a push.
 */
public class FoodpandaApplication extends Application {

	/** Default-preferences key that overrides R.string.api_url, the global API base URL. */
	public static final String API_URL_KEY = "api_url";

	/**
	 * Set once in onCreate. The static getters below read it, so they work only after the
	 * application has been created.
	 */
	private static Context appContext;
	private static Uri deepLink;
	private static HashMap<String, String> launchParams;
	/**
	 * clearLaunchState leaves this flag as it is; only setDeepLinkActive changes it.
	 */
	private static boolean deepLinkActive;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// The store is set up first because the next line reads the saved country from it.
		PreferencesStore.init(appContext);
		// Restores the session of the country chosen on an earlier launch, if any.
		CustomerSession.setCountryCode(PreferencesStore.getSelectedCountryCode());
		// Analytics events reach Tag Manager only once its container has loaded.
		AnalyticsTracker2.loadTagContainer(appContext);
		// The dialing codes of the phone-number fields, read from assets in the background.
		DialogOptions.loadCountries();
	}

	public static Context getAppContext() {
		return appContext;
	}

	/** The global base URL, with no trailing slash. */
	public static String getApiUrl() {
		// A value saved under API_URL_KEY in the default preferences wins over the built-in
		// R.string.api_url.
		return PreferenceManager.getDefaultSharedPreferences(appContext).getString(API_URL_KEY, appContext.getString(R.string.api_url));
	}

	public static String getBrand() {
		return appContext.getString(R.string.brand);
	}

	public static String getEnvironment() {
		return appContext.getString(R.string.environment);
	}

	/** The payment_type filter of the vendor URLs. */
	public static String getPaymentMethods() {
		return appContext.getString(R.string.payment_methods);
	}

	public static void setDeepLink(Uri link) {
		deepLink = link;
	}

	public static void setLaunchParams(HashMap<String, String> params) {
		launchParams = params;
	}

	public static HashMap<String, String> getLaunchParams() {
		return launchParams;
	}

	/**
	 * Drops the pending link and launch parameters. deepLinkActive is not touched here.
	 */
	public static void clearLaunchState() {
		deepLink = null;
		launchParams = null;
	}

	public static boolean isDeepLinkActive() {
		return deepLinkActive;
	}

	public static void setDeepLinkActive(boolean active) {
		deepLinkActive = active;
	}
}
