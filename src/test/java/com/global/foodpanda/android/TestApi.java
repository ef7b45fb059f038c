package com.global.foodpanda.android;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.api.ApiServer;
import unnamed.AnalyticsTracker;
import unnamed.ImageUrlBuilder;
import unnamed.PreferencesStore;
import unnamed.RequestQueue2;

/**
 * The stand-in API server, started once per test JVM, with the app pointed at it: the global base
 * in the default preferences ("api_url"), Singapore ("sg", BASE/sg) as the selected country, and
 * the product zoom's image resizer (ImageUrlBuilder.imageBaseUrl).
 * Each test (each new Application) gets the server's first state back, with no token.
 */
public final class TestApi {
	private static ApiServer server;
	private static Application application;

	private TestApi() {
	}

	public static ApiServer start() throws Exception {
		// One server for the whole JVM, so its port and base URL stay the same across tests.
		if (server == null) {
			server = ApiServer.start(0);
		}
		// A new Application marks a new test; the reset runs once per test, however often start is
		// called.
		if (application != RuntimeEnvironment.getApplication()) {
			application = RuntimeEnvironment.getApplication();
			server.reset();
			// The server forgot its tokens: so does the app's in-memory one, which outlives a test.
			RequestQueue2.setOAuthData(null);
			// So does the trackers' marketing SDK: they get the new application's, as its launcher leaves it.
			ReflectionHelpers.callStaticMethod(AnalyticsTracker.class, "initSdk", ReflectionHelpers.ClassParameter.from(Context.class, application));
		}
		// Written on every call, since a new Application starts with empty preferences.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(FoodpandaApplication.API_URL_KEY, server.getBaseUrl()).commit();
		// The country URL is the server base plus "/sg".
		PreferencesStore.setSelectedCountry("sg", server.getBaseUrl() + "/sg");
		// The zoom's image resizer is an outside host: the stand-in's takes its place.
		ImageUrlBuilder.imageBaseUrl = server.getBaseUrl() + "/jpg/360/200/";
		return server;
	}

	/** The "data" of the server's answer at url. */
	public static JsonElement data(String url) throws Exception {
		// get returns null when the answer has no "data" key.
		try (InputStreamReader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject().get("data");
		}
	}
}
