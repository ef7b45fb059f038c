/*
 * Checks that session state survives a save and a reload, and that a saved cart keeps its area.
 * The first test builds a CountryLocalData step by step from the server's JSON: the country, then
 * the configuration fetched from that country's URL, then an area, then an address. It saves this
 * through CustomerSession, clears the session and loads it back by country code. The second test
 * sends a one-vendor cart through PreferencesStore. tearDown clears the session and the current
 * cart, so no test sees another's state.
 */
package com.global.foodpanda.android.data.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import com.global.foodpanda.android.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;

import stubs.api.ApiServer;
import unnamed.CustomerSession;
import unnamed.PreferencesStore;

/**
 * The session state (country, configuration, area, address, cart) read from the stand-in API server
 * and kept through CustomerSession and PreferencesStore.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionStateTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApi.start();
	}

	@After
	public void tearDown() {
		CustomerSession.clearSession();
		ShoppingCart.clearCurrent();
	}

	@Test
	public void selectedCountryDataSurvivesASavedSession() throws Exception {
		// The first country in the list is used, so the server must return at least one.
		ArrayList<Country> countries = new Gson().fromJson(TestApi.data(server.getBaseUrl() + "/configuration/getmobilecountries"),
				new TypeToken<ArrayList<Country>>() {}.getType());
		Country country = countries.get(0);
		CountryLocalData localData = new CountryLocalData();
		localData.setCountry(country);
		// the country's API base URL, not its name, is what every country request starts with
		assertEquals(country.getUrl(), PreferencesStore.getSelectedCountryUrl());
		assertTrue(country.getUrl().startsWith(server.getBaseUrl()));

		// Every later request starts from the stored selected-country URL, not from the country
		// object, which also shows that setCountry stored it.
		String base = PreferencesStore.getSelectedCountryUrl();
		localData.setApiConfiguration(new Gson().fromJson(TestApi.data(base + "/configuration"), ApiConfiguration.class));
		ArrayList<Area> areas = new Gson().fromJson(TestApi.data(base + "/areas/geocoding").getAsJsonObject().get("items"),
				new TypeToken<ArrayList<Area>>() {}.getType());
		Area area = areas.get(0);
		localData.setSelectedArea(area);
		// an address as the server sends it: known keys plus the address form's own fields
		Gson addressGson = new GsonBuilder().registerTypeAdapter(Address.class, Address.deserializer).create();
		Address address = addressGson.fromJson("{\"id\":7,\"city\":{\"id\":" + area.getCityId() + "},\"area\":" + new Gson().toJson(area)
				+ ",\"address_line1\":\"1 Main St\",\"latitude\":1.3,\"longitude\":103.8,\"customer_latitude\":null,\"floor\":\"3\"}", Address.class);
		localData.setAddress(address);
		CustomerSession.setCountryData(localData);
		CustomerSession.saveCountryData();
		CustomerSession.setLastSavedAddress(address);

		// Clearing before loading makes the restored values come from storage rather than from
		// what is still held in memory.
		CustomerSession.clearSession();
		CountryLocalData restored = CustomerSession.loadCountryData(country.getCode());

		assertEquals(country.getUrl(), restored.getCountry().getUrl());
		assertEquals(localData.getApiConfiguration().getCurrencySymbol(), restored.getApiConfiguration().getCurrencySymbol());
		assertEquals(area, restored.getSelectedArea());
		assertEquals(area.getName(), restored.getSelectedArea().getName());
		// with an address set, its area is the one deliveries go to
		assertEquals(area, restored.getEffectiveArea());
		Address savedAddress = CustomerSession.getLastSavedAddress();
		assertEquals("3", savedAddress.getFormValues().get("floor"));
		assertEquals(null, savedAddress.getFormValues().get("address_line1"));
		assertEquals(area.getId(), savedAddress.getAreaId());
		assertNull(savedAddress.getCustomerLatitude());
	}

	@Test
	public void savedCartKeepsItsArea() {
		Vendor vendor = new Gson().fromJson("{\"id\":12,\"name\":\"Noodle Bar\"}", Vendor.class);
		Area area = new Gson().fromJson("{\"id\":5,\"name\":\"Orchard\",\"latitude\":1.30,\"longitude\":103.83}", Area.class);
		ShoppingCart.startCart(vendor);
		// startCart makes the new cart current, so getCurrent returns the cart for this vendor.
		ShoppingCart cart = ShoppingCart.getCurrent();
		cart.setArea(area);

		// A round trip through preferences; the area is then compared by Area.equals, not by
		// identity.
		PreferencesStore.saveSavedCart(cart);
		ShoppingCart saved = PreferencesStore.getSavedCart();

		assertEquals(12, saved.getVendor().getId());
		assertEquals(area, saved.getArea());
	}
}
