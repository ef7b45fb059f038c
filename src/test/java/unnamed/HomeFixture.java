/*
 * Base class for the flow tests. Before each test it starts the API server and installs a session
 * with a country, its configuration and an area. After each test it destroys home and clears the
 * session, the cart and the filter singleton. Static helpers build session state straight from
 * server data (areas, countries, login), while instance helpers drive home's location pickers
 * through waitFor. JUnit runs this class's before-hook ahead of a subclass's and its after-hook
 * behind one, so subclasses can adjust the chosen area and close their own activities first.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.TestApi;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.utils.VendorFilterHandler;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.api.ApiServer;

/**
 * Home with an area chosen (Singapore, Central, where Pizza Planet and Noodle House deliver),
 * against the stand-in API server.
 */
public abstract class HomeFixture {

	/**
	 * Set by openHome. The after-hook destroys it only when it was built.
	 */
	protected ActivityController<HomeActivity> home;
	/**
	 * Static so the static helpers can reach it, and replaced by a freshly started server before
	 * each test.
	 */
	protected static ApiServer server;

	@Before
	public void chooseAnArea() throws Exception {
		server = TestApi.start();
		chooseArea("sg", 101);
	}

	/** The session in the country of the code with its configuration and the area of the id chosen. */
	static CountryLocalData chooseArea(String code, int areaId) throws Exception {
		CountryLocalData local = new CountryLocalData();
		// The new data becomes the session's data at once and is filled in place afterwards.
		CustomerSession.setCountryData(local);
		local.setCountry(country(code));
		String base = PreferencesStore.getSelectedCountryUrl();
		local.setApiConfiguration(new Gson().fromJson(TestApi.data(base + "/configuration"), ApiConfiguration.class));
		// The geocoding answer wraps its areas in an "items" array. Only that array is parsed,
		// with a TypeToken keeping the element type.
		ArrayList<Area> areas = new Gson().fromJson(TestApi.data(base + "/areas/geocoding").getAsJsonObject().get("items"),
				new TypeToken<ArrayList<Area>>() {}.getType());
		// If no area has the id, none is selected. With duplicate ids, the last match wins.
		for (Area area : areas) {
			if (area.getId() == areaId) {
				local.setSelectedArea(area);
			}
		}
		return local;
	}

	@After
	public void tearDown() {
		if (home != null) {
			home.pause().stop().destroy();
		}
		// Clears the filter singleton, the session and the current cart, so no state carries into
		// the next test.
		VendorFilterHandler.setInstance(null);
		CustomerSession.clearSession();
		ShoppingCart.clearCurrent();
	}

	/** The first view of the type in the tree under view (the view itself included), or null. */
	static <T extends View> T child(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// Depth-first search in child order. A view that is not a group has no children, so only
		// its own type is checked.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = child(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds of wall time. Each pass drains the main looper's queued work and sleeps 20
		// ms so that background threads can deliver.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// A false condition after the deadline fails the test with "timed out". A condition
			// that is already true never reaches this check.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The session's location as the city and area pickers leave it: Singapore, Central, Orchard. */
	static CountryLocalData inOrchard() {
		CountryLocalData local = CustomerSession.getCountryData();
		City singapore = new City();
		singapore.setId(1);
		singapore.setName("Singapore");
		local.setCity(singapore);
		// The selected area becomes the primary area and its first sub-area the default. This
		// throws if no area is selected or the area has no sub-areas.
		local.setPrimaryArea(local.getSelectedArea());
		local.setDefaultArea(local.getSelectedArea().getSubAreas().get(0));
		return local;
	}

	/** Jane, as the login screen leaves her: her token and her data. */
	static void logInJane() throws Exception {
		logIn("jane@example.com", "secret123");
	}

	/** A customer, as the login screen leaves him: his token and his data. */
	static void logIn(String email, String password) throws Exception {
		AccountTest.Answer<OAuthData> token = new AccountTest.Answer<>();
		// Each request answers asynchronously, and await blocks until the answer arrives. The
		// token is stored before the user-data request is sent.
		new LoginRequest(token, null, email, password).send();
		RequestQueue2.setOAuthData(token.await());
		AccountTest.Answer<UserData> user = new AccountTest.Answer<>();
		new UserDataRequest(null, user, null).send();
		CustomerSession.setUserData(user.await());
		assertTrue(CustomerSession.isLoggedIn());
	}

	/** The server's country of the code. */
	static Country country(String code) throws Exception {
		ArrayList<Country> countries = new Gson().fromJson(TestApi.data(server.getBaseUrl() + "/configuration/getmobilecountries"),
				new TypeToken<ArrayList<Country>>() {}.getType());
		for (Country country : countries) {
			if (code.equals(country.getCode())) {
				return country;
			}
		}
		// An unknown code fails the test, with the code as the failure message.
		throw new AssertionError(code);
	}

	/** The location pickers as home's city button opens them. */
	CountryDataPickerDialog openPicker() throws Exception {
		view(R.id.cityButton).performClick();
		return picker();
	}

	/** The location pickers a button of home's location opened. */
	CountryDataPickerDialog picker() throws Exception {
		SelectLocationFragment select = (SelectLocationFragment) fragmentIn(home.get(), R.id.location_layout);
		// The pickers dialog is added asynchronously under the select-location fragment's child
		// manager, so the tag lookup is polled.
		waitFor(() -> select.getChildFragmentManager().findFragmentByTag("countryPicker") != null);
		return (CountryDataPickerDialog) select.getChildFragmentManager().findFragmentByTag("countryPicker");
	}

	View view(int id) throws Exception {
		// Waits for the view to be shown, not merely inflated.
		waitFor(() -> home.get().findViewById(id) != null && home.get().findViewById(id).isShown());
		return home.get().findViewById(id);
	}

	/** The resumed page of the dialog with the given page type. */
	@SuppressWarnings("unchecked")
	static <T extends HeaderDialogFragment> T page(CountryDataPickerDialog dialog, Class<T> type, int pageType) throws Exception {
		Object[] found = new Object[1];
		waitFor(() -> {
			for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
				// The page type is matched against the layout id the page reports. If several
				// resumed pages match, the last one scanned wins.
				if (type.isInstance(f) && ((HeaderDialogFragment) f).getLayoutId() == pageType && f.isResumed()) {
					found[0] = f;
				}
			}
			return found[0] != null;
		});
		return (T) found[0];
	}

	static void search(HeaderDialogFragment picker, String text) {
		picker.getHeaderFragment().getSearchEditText().setText(text);
	}

	static ListView listIn(Fragment fragment) {
		return (ListView) fragment.getView().findViewById(android.R.id.list);
	}

	static Fragment fragmentIn(FragmentActivity activity, int containerId) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Only added fragments have their child managers read. A nested fragment in the
			// container is preferred over one the activity itself holds there.
			Fragment inner = f.isAdded() ? f.getChildFragmentManager().findFragmentById(containerId) : null;
			if (inner != null) {
				return inner;
			}
		}
		return activity.getSupportFragmentManager().findFragmentById(containerId);
	}

	/** Waits for a row showing the label, then clicks it. */
	static void click(ListView list, String label) throws Exception {
		// -1 means no row found yet. With duplicate labels, the last matching row is clicked.
		int[] row = {-1};
		waitFor(() -> {
			for (int i = 0; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				if (item != null && label.equals(item.toString())) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		// Clicks by position with no view, which still calls the list's item-click listener.
		list.performItemClick(null, row[0], 0);
	}

	HomeActivity openHome(String action) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		// Only a non-null action is put in the intent, as the "s" extra.
		if (action != null) {
			intent.putExtra("s", action);
		}
		home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		return home.get();
	}

	static View bindRow(RecyclerView.Adapter adapter, RecyclerView parent, int position) {
		// Builds a row directly from the adapter, outside the RecyclerView's own layout, for the
		// item type at that position.
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
		adapter.onBindViewHolder(holder, position);
		return holder.itemView;
	}
}
