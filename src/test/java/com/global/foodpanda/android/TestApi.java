package com.global.foodpanda.android;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiServer;
import unnamed.PreferencesStore;

/**
 * The stand-in API server, started once per test JVM, with the app pointed at it: the global base
 * in the default preferences ("api_url") and Singapore ("sg", BASE/sg) as the selected country.
 */
public final class TestApi {
	private static ApiServer server;

	private TestApi() {
	}

	public static ApiServer start() throws Exception {
		if (server == null) {
			server = ApiServer.start(0);
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(FoodpandaApplication.API_URL_KEY, server.getBaseUrl()).commit();
		PreferencesStore.setSelectedCountry("sg", server.getBaseUrl() + "/sg");
		return server;
	}
}
