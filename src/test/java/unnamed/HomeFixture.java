package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.TestApi;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.utils.VendorFilterHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.api.ApiServer;

/**
 * Home with an area chosen (Singapore, Central, where Pizza Planet and Noodle House deliver),
 * against the stand-in API server.
 */
public abstract class HomeFixture {

	protected ActivityController<HomeActivity> home;
	protected static ApiServer server;

	@Before
	public void chooseAnArea() throws Exception {
		server = TestApi.start();
		String global = server.getBaseUrl();
		CountryLocalData local = new CountryLocalData();
		CustomerSession.setCountryData(local);
		ArrayList<Country> countries = ApiField.GSON.fromJson(data(global + "/configuration/getmobilecountries"),
				new TypeToken<ArrayList<Country>>() {}.getType());
		for (Country country : countries) {
			if ("sg".equals(country.getCode())) {
				local.setCountry(country);
			}
		}
		String base = PreferencesStore.getSelectedCountryUrl();
		local.setApiConfiguration(ApiField.GSON.fromJson(data(base + "/configuration"), ApiConfiguration.class));
		ArrayList<Area> areas = ApiField.GSON.fromJson(data(base + "/areas/geocoding").getAsJsonObject().get("items"),
				new TypeToken<ArrayList<Area>>() {}.getType());
		for (Area area : areas) {
			if (area.getId() == 101) {
				local.setSelectedArea(area);
			}
		}
	}

	@After
	public void tearDown() {
		if (home != null) {
			home.pause().stop().destroy();
		}
		VendorFilterHandler.setInstance(null);
		CustomerSession.clearSession();
	}

	private static JsonElement data(String url) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject().get("data");
		}
	}

	/** The first view of the type in the tree under view (the view itself included), or null. */
	static <T extends View> T child(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = child(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Jane, as the login screen leaves her: her token and her data. */
	static void logInJane() throws Exception {
		AccountTest.Answer<OAuthData> token = new AccountTest.Answer<>();
		new LoginRequest(token, null, "jane@example.com", "panda123").send();
		RequestQueue2.setOAuthData(token.await());
		AccountTest.Answer<UserData> jane = new AccountTest.Answer<>();
		new UserDataRequest(null, jane, null).send();
		CustomerSession.setUserData(jane.await());
		assertTrue(CustomerSession.isLoggedIn());
	}

	HomeActivity openHome(String action) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		if (action != null) {
			intent.putExtra("s", action);
		}
		home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		return home.get();
	}

	static View bindRow(RecyclerView.Adapter adapter, RecyclerView parent, int position) {
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
		adapter.onBindViewHolder(holder, position);
		return holder.itemView;
	}
}
