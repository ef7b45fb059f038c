/*
 * Robolectric tests that open HomeActivity through the fixture and check the vendor list that
 * VendorListAdapter2 shows, the filter screen's sort and filters, the search dialog, a restaurant
 * suggestion sent as an email, a food-vertical vendor's web page and the deals list. Rows can
 * appear after a screen opens, so each check polls with waitFor instead of asserting at once. The
 * class-wide MainThreadFilter shadow makes every Filter filter synchronously and post its results
 * to the main looper. openFilter stops home and backHome restarts it, so the two are used in pairs
 * around each visit to the filter screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.FilterActivity;
import com.global.foodpanda.android.activities.FoodWebViewActivity;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The restaurant list of the chosen area, its sort and filters, search and suggestion, and the deals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreensTest.MainThreadFilter.class)
public class HomeScreensTest extends HomeFixture {

	/** Filter as Android runs it: filtering on the calling thread, results on the main thread. */
	@Implements(Filter.class)
	public static class MainThreadFilter {
		/**
		 * Robolectric injects the Filter whose filter call this shadow replaces; the reflective
		 * calls below run that object's own methods.
		 */
		@RealObject
		private Filter filter;

		@Implementation
		protected void filter(final CharSequence constraint, final Filter.FilterListener listener) {
			// performFiltering and publishResults are protected, which is why reflection is used;
			// filtering runs here on the calling thread, and its result is kept for the posted
			// step.
			final Object results = ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
					ReflectionHelpers.ClassParameter.from(CharSequence.class, constraint));
			// Results are posted instead of published directly, so a view changes only once the
			// main looper runs.
			new Handler(Looper.getMainLooper()).post(() -> {
				ReflectionHelpers.callInstanceMethod(filter, "publishResults", ReflectionHelpers.ClassParameter.from(CharSequence.class, constraint),
						ReflectionHelpers.ClassParameter.from(results.getClass(), results));
				if (listener != null) {
					// The listener gets the FilterResults count field, the number Android passes
					// to onFilterComplete.
					listener.onFilterComplete(ReflectionHelpers.<Integer>getField(results, "count"));
				}
			});
		}
	}

	/**
	 * Gives names in adapter order. A missing list or a different adapter gives an empty list, so
	 * waitFor conditions keep polling instead of throwing. Rows for which getVendor gives null are
	 * left out.
	 */
	private static List<String> shownNames(HomeActivity activity) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.vendor_list);
		List<String> names = new ArrayList<>();
		if (list != null && list.getAdapter() instanceof VendorListAdapter2) {
			VendorListAdapter2 adapter = (VendorListAdapter2) list.getAdapter();
			for (int i = 0; i < adapter.getItemCount(); i++) {
				Vendor vendor = adapter.getVendor(i);
				if (vendor != null) {
					names.add(vendor.getName());
				}
			}
		}
		return names;
	}

	private static String resultName(RecyclerView results, int position) {
		// Reads the row that the fixture's bindRow gives for this position, not a laid-out child.
		return ((TextView) bindRow(results.getAdapter(), results, position).findViewById(R.id.search_restaurant_item_name_textview)).getText().toString();
	}

	/** The filter screen as the list's filter action opens it, with home stopped behind it. */
	private ActivityController<FilterActivity> openFilter() {
		// Tapping the filter action only records the started intent in the shadow, so the test
		// builds FilterActivity from that intent itself.
		shadowOf(home.get()).clickMenuItem(R.id.action_filter);
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		// Home is paused and stopped, as it would be behind the new screen, so backHome's restart
		// runs the path for coming back.
		home.pause().stop();
		return Robolectric.buildActivity(FilterActivity.class, intent).setup();
	}

	private static View filterOption(FilterActivity filter, int layoutId, String text) {
		ViewGroup layout = (ViewGroup) filter.findViewById(layoutId);
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Each child is read as a TextView and matched on its whole text; a child of another
			// type would fail the cast.
			if (text.contentEquals(((TextView) layout.getChildAt(i)).getText())) {
				return layout.getChildAt(i);
			}
		}
		// When no option matches, the test fails with the option's text instead of getting null.
		throw new AssertionError("no option " + text);
	}

	private void backHome(ActivityController<FilterActivity> filter) throws Exception {
		// The filter screen is destroyed first, then home returns through restart and resume;
		// idling runs the work those steps posted, such as the refetch that the sort check waits
		// for.
		filter.pause().stop().destroy();
		home.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsTheAreasRestaurantsAndSortAndFiltersChangeIt() throws Exception {
		final HomeActivity activity = openHome("s");
		waitFor(() -> shownNames(activity).size() == 2);
		assertEquals(Arrays.asList("Pizza Planet", "Noodle House"), shownNames(activity));

		// Sorting by minimum order refetches the list, ordered by the server, once home shows again.
		ActivityController<FilterActivity> filter = openFilter();
		filter.get().findViewById(R.id.sorting_min_order).performClick();
		backHome(filter);
		waitFor(() -> shownNames(activity).equals(Arrays.asList("Noodle House", "Pizza Planet")));

		// A cuisine narrows the list at once; the cheapest budget instead of it keeps the other one.
		filter = openFilter();
		View pizza = filterOption(filter.get(), R.id.cusines_flow_layout, "Pizza");
		pizza.performClick();
		waitFor(() -> shownNames(activity).equals(Arrays.asList("Pizza Planet")));
		// A second tap clears Pizza, so the budget option that follows applies on its own and the
		// list turns to Noodle House.
		pizza.performClick();
		filter.get().findViewById(R.id.filter_first_currency).performClick();
		waitFor(() -> shownNames(activity).equals(Arrays.asList("Noodle House")));
		backHome(filter);
	}

	@Test
	public void aCustomersListOffersTheRestaurantsSheOrderedFrom() throws Exception {
		logInJane();
		// Jane's placed order gives her list a favourites row at position 0; the wait checks for
		// it along with the two vendors.
		OrderStatusTest.placeOrder(true);
		final HomeActivity activity = openHome("s");
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.vendor_list);
		waitFor(() -> shownNames(activity).size() == 2 && list.getAdapter().getItemViewType(0) == VendorListAdapter2.ItemType.TYPE_FAVORITES);
		// The favourites row holds its own RecyclerView, which is read after binding row 0.
		RecyclerView favorites = (RecyclerView) bindRow(list.getAdapter(), list, 0).findViewById(R.id.groups_list);
		assertEquals(1, favorites.getAdapter().getItemCount());
		assertEquals("Pizza Planet", ((VendorListAdapter) favorites.getAdapter()).getVendor(0).getName());

		// Logged out through the drawer, the restaurants lay out again, without her favourites.
		RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.leftDrawer);
		// The taps go in this order, the last row first and then position 2; idling lets the work
		// they post run before the list is looked up.
		bindRow(drawer.getAdapter(), drawer, drawer.getAdapter().getItemCount() - 1).performClick();
		bindRow(drawer.getAdapter(), drawer, 2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The list is looked up by id again instead of reusing list, so the checks read whatever
		// view holds vendor_list after the logout.
		RecyclerView again = (RecyclerView) activity.findViewById(R.id.vendor_list);
		waitFor(() -> again.getAdapter().getItemCount() > 0);
		again.measure(0, 0);
		again.layout(0, 0, 1080, 1920);
		assertEquals(VendorListAdapter2.ItemType.TYPE_HEADER, again.getAdapter().getItemViewType(0));
		assertEquals(Arrays.asList("Pizza Planet", "Noodle House"), shownNames(activity));
	}

	/** Noodle House is of the food vertical: the list opens its page on the web. */
	@Test
	public void aFoodVendorOpensItsWebPage() throws Exception {
		inOrchard();
		final HomeActivity activity = openHome("s");
		waitFor(() -> shownNames(activity).size() == 2);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.vendor_list);
		// findViewHolderForAdapterPosition finds only rows the RecyclerView has laid out, so the
		// list is measured and laid out in a 1080 by 1920 box first.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		VendorListAdapter2 adapter = (VendorListAdapter2) list.getAdapter();
		int row = 0;
		// Walks down the rows until Noodle House, skipping rows whose getVendor is null.
		while (adapter.getVendor(row) == null || !"Noodle House".equals(adapter.getVendor(row).getName())) {
			row++;
		}
		// Its cuisines read in the server's order, and its vertical outlasts a parcel.
		View noodleHouse = list.findViewHolderForAdapterPosition(row).itemView;
		// The cuisines are joined by a spaced bullet (U+2022).
		assertEquals("Noodles \u2022 Malaysian", ((TextView) noodleHouse.findViewById(R.id.vendorCuisineTextView)).getText().toString());
		Parcel parcel = Parcel.obtain();
		adapter.getVendor(row).writeToParcel(parcel, 0);
		// Writing left the position at the end, so it is rewound before reading; recycle returns
		// the parcel to the pool.
		parcel.setDataPosition(0);
		assertEquals("food", Vendor.CREATOR.createFromParcel(parcel).getVertical());
		parcel.recycle();
		noodleHouse.performClick();

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(FoodWebViewActivity.class.getName(), opened.getComponent().getClassName());
		FoodWebViewActivity web = Robolectric.buildActivity(FoodWebViewActivity.class, opened).setup().get();
		// Robolectric's WebView fetches nothing, so the test opens the loaded URL itself and
		// checks that the page names the vendor.
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Noodle House"));
		}
	}

	@Test
	public void searchNarrowsTheListAndASuggestionGoesOutByEmail() throws Exception {
		final HomeActivity activity = openHome("s");
		waitFor(() -> shownNames(activity).size() == 2);
		RestaurantListFragment list = (RestaurantListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.home_activity_content_frame);

		shadowOf(activity).clickMenuItem(R.id.action_search);
		// Idling runs the posted work that shows the search dialog in the list fragment's child
		// manager.
		shadowOf(Looper.getMainLooper()).idle();
		SearchRestaurantDialog search = (SearchRestaurantDialog) list.getChildFragmentManager().findFragmentByTag(SearchRestaurantDialog.TAG);
		final RecyclerView results = (RecyclerView) search.getView().findViewById(R.id.search_restaurant_recyclerview);
		TextView searchEdit = (TextView) search.getView().findViewById(R.id.search_restaurant_header_search_edittext);

		searchEdit.setText("noo");
		// View type 0 is a result row; type 1 marks the not-found row checked further down.
		waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getAdapter().getItemViewType(0) == 0);
		assertEquals("Noodle House", resultName(results, 0));

		// Matches come sorted for the query (Noodle House starts with it), not in the list's order.
		searchEdit.setText("n");
		waitFor(() -> results.getAdapter().getItemCount() == 2);
		assertEquals(Arrays.asList("Noodle House", "Pizza Planet"), Arrays.asList(resultName(results, 0), resultName(results, 1)));

		searchEdit.setText("sushi");
		waitFor(() -> results.getAdapter().getItemViewType(0) == 1);
		assertEquals(1, results.getAdapter().getItemCount());
		TextView empty = (TextView) bindRow(results.getAdapter(), results, 0).findViewById(R.id.chooseLocationTextView);
		assertEquals(activity.getString(R.string.NEXTGEN_RESTAURANT_NOT_FOUND), empty.getText().toString());
		search.dismissAllowingStateLoss();

		// The list's last row suggests a restaurant; the form goes out as an email.
		ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
		IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
		mailto.addCategory(Intent.CATEGORY_DEFAULT);
		mailto.addDataScheme("mailto");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
		RecyclerView vendors = (RecyclerView) activity.findViewById(R.id.vendor_list);
		// The suggestion button sits in the vendor list's last row.
		bindRow(vendors.getAdapter(), vendors, vendors.getAdapter().getItemCount() - 1).findViewById(R.id.recommend_restaurant).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RestaurantSuggestDialog suggest = (RestaurantSuggestDialog) list.getChildFragmentManager().findFragmentByTag(RestaurantSuggestDialog.TAG);
		((TextView) suggest.getView().findViewById(R.id.restaurantName)).setText("Satay Street");
		((TextView) suggest.getView().findViewById(R.id.restaurantStreet)).setText("3 Bugis Rd");
		suggest.getView().findViewById(R.id.submit).performClick();

		Intent sent = shadowOf(activity).getNextStartedActivity();
		// The mailto data carries only the address from suggest_restaurant_email; the name and
		// street travel in EXTRA_TEXT.
		assertEquals("mailto:" + activity.getString(R.string.suggest_restaurant_email), sent.getDataString());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Satay Street"));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("3 Bugis Rd"));
	}

	@Test
	public void aSuggestionWithoutItsNameSendsNothing() throws Exception {
		final HomeActivity activity = openHome("s");
		waitFor(() -> shownNames(activity).size() == 2);
		RestaurantListFragment list = (RestaurantListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.home_activity_content_frame);
		// The details carry only a street, set through setNumber; with no restaurant name,
		// handleDeliveryAddress starts no activity, so there is no next started activity.
		CardDetails details = new CardDetails();
		details.setNumber("3 Bugis Rd");
		list.handleDeliveryAddress(details);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aDealOpensItsRestaurant() throws Exception {
		final HomeActivity activity = openHome("e");
		final ListView deals = (ListView) activity.findViewById(R.id.listViewDeals);
		waitFor(() -> deals.getAdapter().getCount() == 1);
		// performItemClick needs a row view, so the adapter builds one for position 0 first.
		deals.performItemClick(deals.getAdapter().getView(0, null, deals), 0, 0);

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(RestaurantActivity.class.getName(), opened.getComponent().getClassName());
		// The vendor travels as the parcelable extra v, here with id 1, and the search extra is
		// set to true.
		assertEquals(1, ((Vendor) opened.getParcelableExtra("v")).getId());
		assertTrue(opened.getBooleanExtra("search", false));
	}
}
