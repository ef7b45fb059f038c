/*
 * Shows the list of vendors for the current delivery area in a RecyclerView backed by a
 * VendorListAdapter2, loading it with SearchVendorsRequest and handing each result to showVendors
 * through vendorsCallback. The area, the last loaded area, the language and the shared
 * VendorFilterHandler singleton come from saved state or arguments in onCreate. onViewCreated
 * compares them with the session to decide whether the area or language changed, then starts a
 * load, either directly or through a RestaurantSearchRequest whose nextPageCallback reloads
 * afterwards. The onEvent handlers push filter selections from the handler into the adapter or
 * mark the filters as changed so that onResume fetches again. Vendor taps go through openVendorAt,
 * which picks a deep link, a web view or the native vendor screen by vertical.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.FoodWebViewActivity;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.Review;
import com.global.foodpanda.android.data.models.VendorsResponse;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.data.models.vendors.FoodCharacteristic;
import com.global.foodpanda.android.data.models.vendors.MetaData;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.global.foodpanda.android.net.base.ApiError;
import com.global.foodpanda.android.utils.VendorFilterHandler;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Also acts as the adapter's callback target: bound views, selections, filter clearing and list
 * type changes all arrive through the interface methods below.
 */
public class RestaurantListFragment extends MenuFragment implements VendorListCallback, CartListener,
		AdapterView.OnItemClickListener {

	private RecyclerView recyclerView;

	private Area area;

	/**
	 * The area of the last load, compared with the session's effective area in onViewCreated to
	 * detect that the user moved, e.g. savedArea A and session area B means reload for B.
	 */
	private Area savedArea;
	/**
	 * Language code recorded on each shown response; a different session language in onViewCreated
	 * counts as a change, just as an area change does.
	 */
	private String initialLanguage;
	private Menu optionsMenu;
	/**
	 * Set when the arguments carry "q" and consumed once by the first response, which then opens
	 * the search dialog with the loaded vendors.
	 */
	private boolean searchRequested;
	/**
	 * -1 means no category; a category read from the arguments is passed to the adapter once and
	 * then reset.
	 */
	private int initialCategory = -1;
	/**
	 * Set by the IndexHolder event; onResume refetches when it is true, and the next showVendors
	 * clears it after giving the new vendors to the filter handler.
	 */
	private boolean filtersChanged = false;
	/**
	 * Given to every new adapter as its second list; nextPageCallback replaces it with any
	 * non-empty page it receives.
	 */
	private ArrayList<Vendor> vendors = new ArrayList<>();
	private VendorListAdapter2 adapter;
	/**
	 * Null until the first response arrives, which makes that first showVendors call the "fresh"
	 * one that reads the filter arguments.
	 */
	private VendorsResponse vendorsResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// On recreation, the state comes from onSaveInstanceState; the filter handler is restored
		// from it only when the static singleton is gone, otherwise the live instance is kept.
		if (savedInstanceState != null) {
			area = savedInstanceState.getParcelable("a");
			savedArea = savedInstanceState.getParcelable("saved_area");
			initialLanguage = savedInstanceState.getString("initial_language");
			if (VendorFilterHandler.isInstanceNull()) {
				VendorFilterHandler.setInstance((VendorFilterHandler) savedInstanceState.getParcelable("filter_handler"));
			}
		} else {
			// A fresh screen resets any existing filter handler by updating it with nulls
			// throughout.
			if (!VendorFilterHandler.isInstanceNull()) {
				VendorFilterHandler.getInstance()
						.updateFromVendors(null, null, null, null, null, null);
			}

			if (getArguments() != null) {
				area = getArguments().getParcelable("a");
				initialCategory = getArguments().getInt("cn", -1);
				// Removed so the category is taken from the retained arguments bundle once only.
				getArguments().remove("cn");
				searchRequested = getArguments().containsKey("q");
			}
		}
		// Both areas fall back to the session's effective area, which can itself be null.
		if (area == null) {
			area = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
		}
		if (savedArea == null) {
			savedArea = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys onCreate reads back on recreation.
		outState.putParcelable("a", area);
		outState.putParcelable("saved_area", savedArea);
		outState.putString("initial_language", initialLanguage);
		outState.putParcelable("filter_handler", VendorFilterHandler.getInstance());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.vendor_list_fragment, container, false);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.vendor_list);
		// The application context is used, so the layout manager does not hold this fragment's
		// activity.
		recyclerView.setLayoutManager(new LinearLayoutManager(FoodpandaApplication.getAppContext()));
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemViewCacheSize(20);
		recyclerView.setDrawingCacheEnabled(true);
		recyclerView.setNestedScrollingEnabled(false);
		ViewUtils.configureFragment(this);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only refetches when a filter changed while the screen was away; otherwise the list
		// already shown is kept.
		if (filtersChanged) {
			new SearchVendorsRequest(area, this, vendorsCallback,
					VendorFilterHandler.getInstance().getSortMode()).prefetch()
					.send();
		}
		((HomeActivity) getActivity()).showActiveOrder();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		((HomeActivity) getActivity()).hideActiveOrder();
	}

	@Override
	protected String getScreenName() {
		return "Restaurants List Screen";
	}

	/**
	 * Returns the area's text, the session area's text when this fragment has none, or an empty
	 * string when neither exists.
	 */
	private String getAreaString() {
		String string = "";

		if (area == null) {
			CountryLocalData data = CustomerSession.getCountryDataOrDefault();
			if (data.getEffectiveArea() != null) {
				string = data.getEffectiveArea().toString();
			}
		} else {
			string = area.toString();
		}

		return string;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// The menu is inflated only while the fragment is visible, so a hidden instance adds no
		// filter or search items.
		if (isVisible()) {
			menuInflater.inflate(R.menu.restaurant_list_menu, menu);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Kept so that updateMenuVisibility can run again when a response arrives after the menu
		// was prepared.
		optionsMenu = menu;
		if (isVisible()) {
			updateMenuVisibility();
		}
	}

	/**
	 * Hide menu options when vendors empty
	 */
	private void updateMenuVisibility() {
		// Nothing is changed until a response has arrived and the menu has been prepared (a
		// response can come first; onPrepareOptionsMenu applies it then). An empty result with no
		// active filters hides filter and search, since there is nothing to narrow down.
		if (vendorsResponse != null && optionsMenu != null) {
			if (vendorsResponse.getVendors().isEmpty() && !VendorFilterHandler.getInstance().hasActiveFilters()) {
				MenuItem item = optionsMenu.findItem(R.id.action_filter);
				if (item != null) {
					item.setVisible(false);
					optionsMenu.findItem(R.id.action_search).setVisible(false);
				}
			} else {
				updateMenuItemVisibility(optionsMenu, R.id.action_filter);
				updateMenuItemVisibility(optionsMenu, R.id.action_search);
			}
		}
	}

	/**
	 * Hide menu item if has more
	 */
	private void updateMenuItemVisibility(Menu menu, int action_search) {
		// With no paging listener the item is left as it is; otherwise it is shown only when no
		// more pages remain, e.g. hasMore true hides filter and search.
		if (pagingListener != null) {
			boolean hasMore = pagingListener.hasMore();
			MenuItem item = menu.findItem(action_search);
			if (item != null) {
				item.setVisible(!hasMore);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_filter:
				openFilter();
				break;
			case R.id.action_search:
				openSearch();
				break;
		}
		// The result always comes from the superclass, after either action has been started.
		return super.onOptionsItemSelected(item);
	}

	private void openFilter() {
		Intent intent = IntentFactory.createFilterIntent(getActivity());
		// The activity is started, its slide animation applied and the click tracked only if some
		// activity can handle the intent.
		if (IntentFactory.canResolveIntent(getActivity().getPackageManager(), intent)) {
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_from_top, R.anim.stay);

			AnalyticsTracker2.trackClickedFilter();
		}
	}

	/**
	 * Each call builds a new request with the current area and the handler's sort mode; its result
	 * goes to vendorsCallback.
	 */
	private void reloadVendors() {
		new SearchVendorsRequest(area, this, vendorsCallback,
				VendorFilterHandler.getInstance().getSortMode()).prefetch()
				.send();
	}

	private void openSearch() {
		// Writes into the fragment's own arguments when they exist, so "area" and the vendor list
		// stay in that bundle afterwards.
		Bundle arguments = getArguments();
		if (arguments == null) {
			arguments = new Bundle();
		}
		if (area != null) {
			arguments.putParcelable("area", area);
		}

		// Dropping "q" keeps a later creation from these arguments from opening search again on
		// its own.
		if (arguments.containsKey("q")) {
			arguments.remove("q");
		}

		// The dialog opens only once a response exists; it receives a copy of the response's
		// vendor list.
		if(vendorsResponse != null) {
			arguments.putParcelableArrayList(BundleKeys.vendorListKey, new ArrayList<>(vendorsResponse.getVendors()));

			SearchRestaurantDialog dialog = SearchRestaurantDialog.newInstance(arguments);

			showDialog(dialog, SearchRestaurantDialog.TAG, getChildFragmentManager());
		}
	}

	/**
	 * For a non-null response, stores tags and the language, tracks events, builds a new adapter
	 * and reapplies the handler's filters; a fresh response also seeds the handler from the filter
	 * arguments. A null response only refreshes menu visibility.
	 */
	private void showVendors(VendorsResponse response, boolean fresh) {
		if (response != null) {
			ApiConfiguration apiConfiguration =
					CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault();

			ArrayList<String> tags = ViewUtils.getEnabledActionNames(response.getEvents());
			CustomerSession.getCountryDataOrDefault().setTags(tags);

			if (response.getEvents() != null) {
				AnalyticsTracker2.trackFloodFeature(response.getEvents(), response.getCloseReasons(),-1);
			}

			if (CustomerSession.getCountryDataOrDefault().getLanguage() != null) {
				// Recording the language here is what lets onViewCreated notice a language switch
				// later.
				initialLanguage = CustomerSession.getCountryDataOrDefault().getLanguage().getLanguageCode();
			}

			vendorsResponse = response;

			// A separate copy, so the handler and the adapter do not share the response's own
			// list.
			ArrayList<Vendor> vendors =
					new ArrayList<Vendor>(response != null ? response.getVendors() : null);
			ArrayList<String> filterTypes = null;
			ArrayList<String> filterTags = null;
			ArrayList<String> characteristics = null;
			boolean onlinePayment = false;
			ArrayList<String> selectedBudgets = null;
			String sortMode = null;
			boolean hasDelivery = false;

			// Runs after the refetch started in onResume, so the handler learns the new vendor set
			// and the flag is cleared for the next change.
			if (filtersChanged){
				filtersChanged = false;
				VendorFilterHandler.getInstance().setVendors(vendors);
			}


			adapter =
					new VendorListAdapter2(getContext(), vendorsResponse.getEvents(), LocalizedStrings.getInstance().translateKey(getContext(), null, getString(R.string.NEXTGEN_ALL_RESTAURANTS)), vendors, this.vendors, this, this);

			// Reapplies the handler's current selections, since each response builds a new adapter
			// that starts without them.
			adapter.setCuisines(VendorFilterHandler.getInstance().getFilterTags());
			adapter.setCharacteristics(VendorFilterHandler.getInstance().getSelectedCharacteristics());
			adapter.setBudgets(VendorFilterHandler.getInstance().getSelectedCuisineIds());
			adapter.setFilterText(VendorFilterHandler.getInstance().getSearchQuery());

			// Runs after the adapter exists, so the pending category is applied to this adapter
			// and initialCategory goes back to -1.
			applyScrollPosition(initialCategory);

			recyclerView.setAdapter(adapter);

			// Each filter key is removed after it is read, so the arguments seed the handler only
			// on the first response.
			if (fresh) {
				if (getArguments() != null) {
					filterTypes = getArguments().getStringArrayList("f");
					getArguments().remove("f");
					filterTags = getArguments().getStringArrayList("qf");
					getArguments().remove("qf");
					characteristics = getArguments().getStringArrayList("fc");
					getArguments().remove("fc");
					onlinePayment = getArguments().getBoolean("op");
					getArguments().remove("op");
					hasDelivery = getArguments().getBoolean("fd");
					getArguments().remove("fd");
					sortMode = getArguments().getString("srt");
					getArguments().remove("srt");
					selectedBudgets = getArguments().getStringArrayList("bt");
					getArguments().remove("bt");
				}

				// Example: qf ["pizza"], op true and fd false give ["pizza", "onlinepayment"].
				ArrayList<String> queryFilters = new ArrayList<>();
				if (filterTags != null) {
					queryFilters.addAll(filterTags);
				}

				if (onlinePayment) {
					queryFilters.add("onlinepayment");
				}

				if (hasDelivery) {
					queryFilters.add("delivery");
				}

				VendorFilterHandler.getInstance().updateFromVendors(response.getVendors(), filterTypes, queryFilters, characteristics, sortMode, selectedBudgets);
			}
		}
		// Also runs for a null response, e.g. the call from onViewCreated after an area change.
		updateMenuVisibility();
	}

	/**
	 * Acts only on an ApiError of type ApiObjectDoesNotExistException: a message naming area_id
	 * clears the parent area and area, and one naming city_id clears the city. A message naming
	 * both takes the area branch; all other errors are ignored.
	 */
	private void handleError(VolleyError response) {
		if (response instanceof ApiError) {
			ApiError error = (ApiError) response;

			if ("ApiObjectDoesNotExistException".equals(error.getExceptionType())) {
				if (error.getDeveloperMessage() != null && error.getDeveloperMessage()
						.contains("area_id")) {
					LocationController controller = new LocationController(this, false);
					controller.selectParentArea(null, true);
					controller.setArea(null, true);
				} else if (error.getDeveloperMessage() != null && error.getDeveloperMessage()
						.contains("city_id")) {
					LocationController controller = new LocationController(this, false);
					controller.selectCity(null, true);
				}
			}
		}
	}

	/**
	 * With no effective area left, the screen closes by a back press. Equal areas are replaced by
	 * the session instance, and only a match with area refreshes the action bar; a different area
	 * is left for onViewCreated.
	 */
	public void onEvent(AreaChangedEvent event) {
		CountryLocalData data = CustomerSession.getCountryDataOrDefault();
		if (data.getEffectiveArea() == null) {
			getActivity().onBackPressed();
		} else {
			if (data.getEffectiveArea().equals(savedArea)) {
				savedArea = data.getEffectiveArea();
			}
			if (data.getEffectiveArea().equals(area)) {
				area = data.getEffectiveArea();
				updateActionBar();
			}
		}
	}

	@Override public void onStop() {
		super.onStop();
		ViewUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
	}

	@Override
	public String getTitle(Context context) {
		// Uses the fragment's own context; the context argument is not read.
		return LocalizedStrings.getInstance().translate(getContext(), null, null,
				R.string.NEXTGEN_DELIVERY_TO_AREA);
	}

	@Override
	public String getSubtitle(Context context) {
		return getAreaString();
	}

	/**
	 * These handlers read the current selection from the filter handler and push it to the
	 * adapter; before the first response the adapter is null and nothing happens, and showVendors
	 * reapplies the selection later.
	 */
	public void onEvent(StringBoolPair stringBoolPair) {
		applyTagFilter(VendorFilterHandler.getInstance().getFilterTags());
	}

	private void applyTagFilter(ArrayList<String> tags){
		if (adapter != null) {
			adapter.setCuisines(tags);
		}
	}

	public void onEvent(IntBoolPair indexBoolPair) {
		applyCharacteristicFilter(VendorFilterHandler.getInstance().getSelectedCharacteristics());
	}

	private void applyCharacteristicFilter(ArrayList<FoodCharacteristic> characteristics){
		if (adapter != null) {
			adapter.setCharacteristics(characteristics);
		}
	}

	public void onEvent(CuisineToggledEvent event) {
		applyIdFilter(VendorFilterHandler.getInstance().getSelectedCuisineIds());
	}

	private void applyIdFilter(ArrayList<Integer> cuisineIds){
		if (adapter != null) {
			adapter.setBudgets(cuisineIds);
		}
	}

	/**
	 * Only marks the change; the fetch itself waits for the next onResume.
	 */
	public void onEvent(IndexHolder indexHolder) {
		filtersChanged = true;
	}

	/**
	 * Clears adapter filters only: 0 clears tags, characteristics and filter text, 1 tags only, 2
	 * characteristics only, and any other count nothing. The filter handler keeps its values.
	 */
	public void onEvent(CountHolder countHolder) {
		switch (countHolder.count) {
			case 0:
				applyTagFilter((ArrayList<String>) null);
				applyCharacteristicFilter((ArrayList<FoodCharacteristic>) null);
				applySortFilter(null);
				break;
			case 1:
				applyTagFilter((ArrayList<String>) null);
				break;
			case 2:
				applyCharacteristicFilter((ArrayList<FoodCharacteristic>) null);
				break;
			default:

				break;
		}
	}

	private void applySortFilter(String search) {
		if (this.adapter != null) {
			this.adapter.setFilterText(search);
		}
	}

	@Override public void onViewsBound(List<View> views, int index) {
		// Assumes an adapter exists, which holds once it has bound views to report.
		Vendor vendor = adapter.getVendor(index);
		if (vendor != null) {
			openVendorAt(vendor, views, index);
		}
	}

	@Override public void onVendorBound(List<View> views, Vendor vendor, Vendor.ListMode listMode) {
		if (vendor != null) {
			// No list position is known here, so index 0 is tracked.
			openVendorAt(vendor, views, 0);
		}
	}



	private void trackAndOpenVendor(List<View> views, int index, Vendor vendor) {
		MetaData metaData = vendor.getMetadata();
		// Express is reported only when metadata is present and says express delivery is
		// available.
		boolean showExpress = (metaData != null) && metaData.isExpressDeliveryAvailable();

		// Tracking happens before navigation; views decide between a shared element transition and
		// a plain start.
		TrackingHelper.trackPayment(String.valueOf(vendor.getId()), vendor.isMetaDataAvailable(), Integer.valueOf(index), vendor.promoted, showExpress);
		if (views != null) {
			openVendorWithTransition(views, vendor);
		} else {
			openVendor(vendor);
		}
	}

	public void openVendor(Vendor vendor) {
		Intent intent = IntentFactory.createVendorIntent(getActivity(), vendor, area);
		if (IntentFactory.canResolveIntent(getActivity().getPackageManager(), intent)) {
			startActivity(intent);
		}
	}

	public void openVendorWithSearch(Vendor vendor) {
		Intent intent = IntentFactory.createVendorIntent(getActivity(), vendor, area);
		if (IntentFactory.canResolveIntent(getActivity().getPackageManager(), intent)) {
			// The "search" extra is added only after the intent is known to resolve.
			intent.putExtra("search", true);
			startActivity(intent);
		}
	}

	public void openVendorWithTransition(List<View> views, Vendor vendor) {
		Intent intent = IntentFactory.createVendorIntent(getActivity(), vendor, area);
		// A closed vendor or no views falls back to a plain openVendor.
		if (views != null && vendor.isOpen()) {

			List<Pair<View, String>> pairs = new ArrayList<>();
			// The navigation bar background, when present, joins the shared elements under the
			// platform's own transition name.
			if (getActivity().findViewById(android.R.id.navigationBarBackground) != null) {
				pairs.add(Pair.create(
						getActivity().findViewById(android.R.id.navigationBarBackground),
						"android:navigation:background"));
			}
			for (int i = 0; i < views.size(); i++) {
				// Shared element names are the resource string plus the index, e.g. two views give
				// name0 and name1.
				pairs.add(Pair.create(views.get(i), getString(R.string.shared_element_name) + i));
			}

			Pair[] pairArray = new Pair[pairs.size()];
			ActivityOptionsCompat options =
					ActivityOptionsCompat.makeSceneTransitionAnimation(this.getActivity(),
							pairs.toArray(pairArray));

			if (IntentFactory.canResolveIntent(getActivity().getPackageManager(),
					intent)) {
				startActivity(intent, options.toBundle());
			}
		} else {
			openVendor(vendor);
		}
	}

	@Override public void onSelected(int position) {
		Vendor vendor = adapter.getVendor(position);
		// Reviews open only for a vendor with at least one; the dialog starts with an empty list
		// and loads its own pages.
		if ((vendor != null) && (vendor.reviewCount > 0)) {

			FragmentManager manager = getChildFragmentManager();
			ReviewsDialogFragment dialog =
					ReviewsDialogFragment.newInstance(new ArrayList<Review>(), vendor.reviewCount, vendor.getId());

			showDialog(dialog, "ReviewsDialogFragment", manager);
		}
	}

	@Override public void onItemClick(AdapterView<?> adapterView, View clickedView, int position,
			long id) {

		Object item = adapterView.getAdapter().getItem(position);

		if (item instanceof Vendor) {
			List<View> transitionViews = new ArrayList<>();
			transitionViews.add(clickedView);
			Vendor vendor = (Vendor) item;
			// Food vendors go to openVendorAt, which never uses these views; other verticals open
			// with a transition.
			if (vendor.getVertical().equalsIgnoreCase("food")) {
				openVendorAt(vendor, transitionViews, position);
			} else {
				openVendorWithTransition(transitionViews, vendor);
			}
		}
	}

	public void handleDeliveryAddress(CardDetails details) {
		boolean isValid = true;
		// Both name and number must be non-null and non-empty, e.g. an empty name shows the
		// missing data message instead of sending.
		if (details.getName() == null || details.getName().isEmpty()) {
			isValid = false;
		}

		if (details.getNumber() == null || details.getNumber().isEmpty()) {
			isValid = false;
		}

		if (isValid) {
			IntentUtils.sendSuggestionEmail(getActivity(), details);
		} else {
			ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_ERROR_REQUIRED_DATA_MISSING);
		}
	}

	private void applyScrollPosition(int newPosition) {
		if (adapter != null) {
			// The value goes to the adapter's setMinRating; with no adapter yet, initialCategory
			// stays pending for showVendors.
			adapter.setMinRating(newPosition);
			initialCategory = -1;
		}
	}

	@Override public void onClearFilters() {
		// The adapter is cleared first, then the handler's own filter state.
		applyIdFilter((ArrayList<Integer>) null);
		applyTagFilter((ArrayList<String>) null);
		applyCharacteristicFilter((ArrayList<FoodCharacteristic>) null);
		applyScrollPosition(-1);
		applySortFilter(null);
		VendorFilterHandler.getInstance().clearFilters();
	}

	@Override public void onIndexChanged(int position) {
		// The list type is stored in the handler before the event is posted, so subscribers read
		// the new value.
		VendorFilterHandler.getInstance().setListType(position);
		EventBus.getDefault().post(new ListTypeChangedEvent());
		VendorFilterHandler.getInstance().hasActiveFilters();
	}

	@Override public void onSuggestRestaurant() {
		RestaurantSuggestDialog dialog = RestaurantSuggestDialog.newInstance(new Bundle());
		showDialog(dialog, RestaurantSuggestDialog.TAG, getChildFragmentManager());
	}

	private final ResponseListener<VendorsResponse> vendorsCallback = new ResponseListener<VendorsResponse>() {

		@Override
		public void onResponse(VendorsResponse response) {
			// Responses arriving after the fragment left are dropped, yet onLoadingFinished still
			// runs for them.
			if (isAdded() && !isDetached()) {
				if (response != null) {
					if (response.getVendors().isEmpty()) {
						AnalyticsTracker2.trackNoRestaurantInArea();
					}
					// Fresh is computed before showVendors replaces vendorsResponse, so only the
					// first response reads the filter arguments.
					showVendors(response,
							vendorsResponse == null || vendorsResponse.getVendors() == null);

					TrackingHelper.trackVendorList(response.getVendors());

					// Search opens after showVendors so that vendorsResponse is set and the dialog
					// gets the list.
					if (searchRequested) {
						searchRequested = false;
						openSearch();
					}
				}
			}
			onLoadingFinished(false, 0);
		}

		@Override
		public void onErrorResponse(VolleyError response) {
			// Errors go only to handleError; onLoadingFinished is not called on this path.
			handleError(response);
		}
	};

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 100 with RESULT_OK restarts the home screen.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = IntentFactory.createHomeIntent(getActivity());
				startActivity(intent);
			}
		}
	}

	private final ResponseListener<VendorsResponse> nextPageCallback = new ResponseListener<VendorsResponse>() {
		@Override
		public void onResponse(VendorsResponse response) {

			// A non-empty page replaces this.vendors for the next adapter; an empty or missing one
			// leaves it unchanged.
			if (response != null && !response.getVendors().isEmpty()) {
				vendors = (ArrayList<Vendor>) response.getVendors();
			}

			// Either way the full vendor list is reloaded afterwards, so the screen always goes on
			// to vendorsCallback.
			reloadVendors();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			handleError(error);

			reloadVendors();
		}
	};

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		CountryLocalData data = CustomerSession.getCountryDataOrDefault();
		ApiConfiguration apiConfiguration = data.getApiConfigurationOrDefault();

		VendorReviewDialog.showIfEligible("search",this);
		AnalyticsTracker2.trackRlpLocation();

		boolean areaChanged = false;
		// Example: savedArea A and session area B set both fields to B and mark a change.
		if (data.getEffectiveArea() != null && !data.getEffectiveArea().equals(savedArea)) {
			areaChanged = true;
			area = data.getEffectiveArea();
			savedArea = area;
			updateActionBar();
		}
		// A language differing from the recorded one also marks a change; area takes the session
		// value only when the two are equal.
		if (data.getLanguage() != null && data.getLanguage().getLanguageCode() != null &&
				!data.getLanguage().getLanguageCode().equals(initialLanguage)) {
			areaChanged = true;
			savedArea = data.getEffectiveArea();
			if (savedArea != null && savedArea.equals(area)) {
				area = savedArea;
			}
			updateActionBar();
		}

		if (areaChanged) {
			// Passing null only refreshes menu visibility; the reload below supplies the new data.
			showVendors(null, !(vendorsResponse == null || vendorsResponse.getVendors() == null));
		}
		if (area != null) {
			TrackingHelper.storeAreaParams(area);
			// With no session area yet, this fragment's area becomes the session default.
			if (data.getEffectiveArea() == null) {
				data.setDefaultArea(area);
			}

			// Logged-in users with vendor group favorites enabled first run
			// RestaurantSearchRequest, whose callback then reloads; every other case reloads
			// directly.
			if (CustomerSession.isLoggedIn() && apiConfiguration.isVendorGroupFavoritesEnabled()) {
				RestaurantSearchRequest request =
						new RestaurantSearchRequest(area, this, nextPageCallback,
								VendorFilterHandler.getInstance().getSortMode());
				request.prefetch().send();
			} else {
				reloadVendors();
			}
		}
	}

	@Override public boolean isModal() {
		FragmentManager manager = getFragmentManager();
		// Pops the back stack immediately when entries exist and canGoBack is false, returning
		// whether the pop happened; otherwise returns false.
		return manager != null && manager.getBackStackEntryCount() > 0 && !canGoBack() ?
				manager.popBackStackImmediate() :
				false;
	}

	// open vendor based on vendor type

	private void openVendorAt(Vendor vendor, List<View> views, int index) {
		// Food vendors open a deep link intent that does not depend on this vendor, or the
		// vendor's web path in a web view when nothing resolves it; other verticals are tracked
		// and opened natively.
		if (vendor.getVertical().equalsIgnoreCase("food")) {
			Intent intent = DeviceInfo.buildDeepLinkIntent();

			if (DeviceInfo.isIntentResolvable(FoodpandaApplication.getAppContext(), intent)) {
				startActivity(intent);
			} else {
				Intent openVendorWebView = new Intent(FoodpandaApplication.getAppContext(), FoodWebViewActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("url",vendor.getWebPath());
				openVendorWebView.putExtras(bundle);

				startActivity(openVendorWebView);
			}
		} else {
			trackAndOpenVendor(views, index, vendor);
		}
	}
}
