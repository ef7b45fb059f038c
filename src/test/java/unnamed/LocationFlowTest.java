/*
 * Runs the onboarding and location-choosing flows end to end across the splash, onboarding and
 * home activities, all under a German locale unless a test overrides it. The before-hook clears
 * the area the fixture chose and grants location permissions, so every test starts with no area.
 * onboard follows splash to onboarding through the intents they start, then taps a country and a
 * language. The picker tests walk dialog pages selected by page type, then check the session's
 * effective area and that the restaurant list opens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.activities.OnBoardingActivity;
import com.global.foodpanda.android.activities.SplashScreenActivity;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Onboarding from the launcher, the update the launcher asks for on the next start, and the
 * delivery location (pickers, name search, postcode search, GPS) against the stand-in API
 * server. The German locale matches no language and no country of the server, so nothing is
 * chosen automatically.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class LocationFlowTest extends HomeFixture {

	@Before
	public void noArea() {
		// Runs after the fixture's before-hook, which chose an area. Clearing it leaves home with
		// no area.
		CustomerSession.getCountryData().setSelectedArea(null);
		// Location permissions are granted up front so the GPS button can read the location
		// manager.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationProvider.PERMISSIONS);
	}

	/** Onboarding from the launcher, the country and the language chosen; the screen it starts. */
	private static Intent onboard(String country, String language) throws Exception {
		// Clears the session and the stored country so that splash leads to onboarding.
		CustomerSession.clearSession();
		PreferencesStore.setSelectedCountry(null, null);
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent must resolve to the splash screen.
		assertEquals(SplashScreenActivity.class.getName(), app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, IntentFactory.createSplashIntent(app)).setup().get();
		// Splash finishes after starting the next screen, whose intent is then used to build
		// onboarding.
		waitFor(splash::isFinishing);
		OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();

		click(listOf(onboarding, CountryListFragment.class), country);
		click(listOf(onboarding, LanguageListFragment.class), language);
		// The intent onboarding started last is returned, for the caller to check or to build home
		// from.
		return shadowOf(onboarding).getNextStartedActivity();
	}

	@Test
	public void launcherOnboardingChoosesCountryThenLanguage() throws Exception {
		// Computed up front for comparison with the URL stored once onboarding ends.
		String malaysia = server.getBaseUrl() + "/my";
		assertEquals(HomeActivity.class.getName(), onboard("Malaysia", "Bahasa Melayu").getComponent().getClassName());
		assertEquals("my", CustomerSession.getCountryData().getCountry().getCode());
		assertEquals("ms_MY", CustomerSession.getCountryData().getLanguage().getLanguageCode());
		assertEquals(malaysia, PreferencesStore.getSelectedCountryUrl());

		// Back at the launcher: the update map asks this version to update in Malaysia; a skip goes on home.
		SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("update_dialog_tag") != null);
		// While the update dialog is shown, no next screen has been started yet.
		assertNull(shadowOf(again).peekNextStartedActivity());
		again.getSupportFragmentManager().findFragmentByTag("update_dialog_tag").getView().findViewById(R.id.force_update_skip_button).performClick();
		// The skip button starts the next screen, which must be home.
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "en-rSG")
	public void onboardingGoesOnWhenTheConfigurationOfTheDeviceCountryArrives() throws Exception {
		// With no stored country and an en-SG locale, onboarding fetches the device country's
		// configuration and goes on to home without any tap.
		CustomerSession.clearSession();
		PreferencesStore.setSelectedCountry(null, null);
		OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();

		waitFor(() -> shadowOf(onboarding).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
		assertEquals("en_SG", CustomerSession.getCountryData().getLanguage().getLanguageCode());
	}

	@Test
	public void pickersChooseCityDistrictAndAreaThenTheAddressByName() throws Exception {
		openHome(null);
		CountryDataPickerDialog dialog = openPicker();
		click(page(dialog, CityPickerFragment.class, 2).listView, "Singapore");
		AreaPickerFragment districts = page(dialog, AreaPickerFragment.class, 3);
		search(districts, "Nowhere");
		// A search with no match leaves a single row, whose message names the city.
		waitFor(() -> districts.listView.getCount() == 1);
		TextView empty = (TextView) districts.listView.getAdapter().getView(0, null, districts.listView).findViewById(R.id.chooseLocationTextView);
		assertTrue(empty.getText().toString(), empty.getText().toString().contains("Singapore"));
		// Clearing the search restores the full list before the pick.
		search(districts, "");
		click(districts.listView, "Central");
		AreaPickerFragment areas = page(dialog, AreaPickerFragment.class, 4);
		// The district's own sub-areas need no request: the header's loading state ends with them.
		assertEquals(View.GONE, areas.getHeaderFragment().getView().findViewById(R.id.item_picker_header_progressbar).getVisibility());
		click(areas.listView, "Orchard");
		AddressSearchFragment address = page(dialog, AddressSearchFragment.class, 5);
		search(address, "Orchard Road");
		click(listIn(address), "1 Orchard Road");

		// The dialog removes itself once the address is chosen.
		waitFor(() -> !dialog.isAdded());
		assertEquals("1 Orchard Road", CustomerSession.getCountryData().getEffectiveArea().getAddressLine1());
		assertEquals(1011, CustomerSession.getCountryData().getEffectiveArea().getId());
		// The address's area, not its district, is the area chosen.
		assertEquals("Orchard", text(R.id.areaButton));
		showRestaurants();
	}

	@Test
	public void postcodeSearchChoosesTheAreaWhereTheCountryUsesPostcodes() throws Exception {
		// Home is built from the intent onboarding started, so it runs with the Malaysian session.
		home = Robolectric.buildActivity(HomeActivity.class, onboard("Malaysia", "English")).setup();
		CountryDataPickerDialog dialog = openPicker();
		click(page(dialog, CityPickerFragment.class, 2).listView, "Petaling Jaya");
		PostcodeSearchFragment postcode = page(dialog, PostcodeSearchFragment.class, 4);
		// Searches by a partial postcode, then chooses the matching row by its label.
		search(postcode, "473");
		click(listIn(postcode), "SS2");

		waitFor(() -> !dialog.isAdded());
		assertEquals(203, CustomerSession.getCountryData().getEffectiveArea().getId());
		showRestaurants();
	}

	/** A fix gives the area and the address around it; the district that holds them is asked for, and keeps them. */
	@Test
	public void gpsFixChoosesTheAreaAroundIt() throws Exception {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled and given a last known fix, timed now, before home opens.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(1.2839);
		fix.setLongitude(103.8590);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		openHome(null);
		view(R.id.address_view_gps_button).performClick();

		waitFor(() -> CustomerSession.getCountryData().getSelectedArea() != null);
		// The fix sets both the area and its address line.
		assertEquals("10 Bayfront Avenue", CustomerSession.getCountryData().getSelectedArea().getAddressLine1());
		assertEquals("Marina Bay", text(R.id.areaButton));
		// With an area but no district, showing restaurants is refused and the district button is
		// flagged with an error.
		home.get().findViewById(R.id.address_view_show_restaurants_button).performClick();
		assertTrue(((FoodPandaTextView) home.get().findViewById(R.id.districtButton)).hasError());

		home.get().findViewById(R.id.districtButton).performClick();
		CountryDataPickerDialog dialog = picker();
		// The district is picked and the dialog backed out of, and the area and address from the
		// fix must remain.
		click(page(dialog, AreaPickerFragment.class, 3).listView, "Central");
		dialog.getDialog().onBackPressed();
		waitFor(() -> !dialog.isAdded());
		assertEquals("Marina Bay", text(R.id.areaButton));
		assertEquals("10 Bayfront Avenue", CustomerSession.getCountryData().getSelectedArea().getAddressLine1());
		showRestaurants();
	}

	private String text(int id) {
		return ((TextView) home.get().findViewById(id)).getText().toString();
	}

	private void showRestaurants() throws Exception {
		home.get().findViewById(R.id.address_view_show_restaurants_button).performClick();
		// Polls until the content frame holds the restaurant list, which appears only when the
		// location is complete.
		waitFor(() -> home.get().getSupportFragmentManager().findFragmentById(R.id.home_activity_content_frame) instanceof RestaurantListFragment);
	}

	private static ListView listOf(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
		// Onboarding swaps pages in its frame container, so this waits until the page of the type
		// is the one there.
		waitFor(() -> type.isInstance(fragmentIn(activity, R.id.frameContainer)));
		return listIn(fragmentIn(activity, R.id.frameContainer));
	}
}
