package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FormElementEditText;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.configuration.FormConfiguration;
import com.global.foodpanda.android.data.models.configuration.FormElement;
import com.global.foodpanda.android.net.base.ApiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Special type of dialog fragment that allows users to search for and pick an
 * {@link Area}.
 * <p>
 * If the parent fragment or the activity implements
 * {@link AddressPickerListener}, this fragment will call
 * {@link AddressPickerListener#onAreaSelected(Area)} with the user's
 * selection.
 */
public class AddressSearchFragment extends HeaderDialogFragment implements TextWatcher,
	AdapterView.OnItemClickListener, ResponseListener<PagedResponse<Area>> {

	/**
	 * Dialog that searches areas as the user types. Input is debounced by WAIT_FOR_INPUT, requests
	 * are sent on the main thread through SearchHandler, and the chosen area goes to
	 * AddressPickerListener.
	 */
	private static final String SEARCH_KEY = "currentSearch";
	private static final String CURRENT = "city";
	private static final String AREA_KEY = "area";
	private static final String REQUEST_TAG = "request_tag";
	private static final String PAGE_NAME = "Address Selection Screen";
	/* How long do we wait before firing request to verify what the user's typing */
	private static final long WAIT_FOR_INPUT = 500;
	private static final String IS_FIRST = "is_first";
	protected City city;
	/**
	 * The address search field.
	 */
	protected FormElementEditText searchField;
	/**
	 * The search String currently displayed
	 */
	private String searchText;
	/**
	 * Tracks the area currently chosen by the user, if available.
	 */
	private Area selectedArea;
	/**
	 * Adapter for the fragment
	 */
	private AreaFilterAdapter areaAdapter;
	/**
	 * Scheduled executor to schedule requests
	 */
	private ScheduledThreadPoolExecutor executor;
	/**
	 * Scheduled future thingy, has to be retained to give the executor a
	 * chance to cancel it.
	 */
	private ScheduledFuture<?> pendingSearch;
	/**
	 * A handler to affect the future UI thread from a background one.
	 */
	private Handler handler = new SearchHandler(this);
	/**
	 * Listens for {@link AddressPickerListener} results.
	 */
	private AddressPickerListener areaListener;
	/**
	 * Current area, if available, for narrowing down requests
	 * or null if invalid.
	 */
	private Area currentArea;

	/**
	 * Simple handler impl.
	 */
	static class SearchHandler extends Handler {

		/**
		 * Held weakly so that a queued search message cannot keep a destroyed fragment alive; such
		 * a message is then dropped.
		 */
		private final WeakReference<AddressSearchFragment> ownerRef;

		public SearchHandler(AddressSearchFragment owner) {
			ownerRef = new WeakReference<>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			AddressSearchFragment owner = ownerRef.get();
			if (owner != null) {
				String query = (String) msg.obj;

				// Every search and details request shares REQUEST_TAG, so a single cancel by tag
				// stops all of them.
				FoodpandaRequest<?> result = owner.createRequest(query);
				result.setTag(REQUEST_TAG);
				result.send();
			}
		}
	}

	/**
	 * Listing searched areas.
	 */
	public static AddressSearchFragment newInstance(String currentSearch, City city, Area originalArea, boolean isFirst) {
		AddressSearchFragment result = new AddressSearchFragment();
		result.setArguments(createArguments(currentSearch, city, originalArea, isFirst));
		return result;
	}

	protected static Bundle createArguments(String currentSearch, City city, Area originalArea, boolean isFirst) {
		Bundle result = new Bundle();
		if (currentSearch != null)
			result.putString(SEARCH_KEY, currentSearch);
		if (city != null)
			result.putParcelable(CURRENT, city);
		if (originalArea != null)
			result.putParcelable(AREA_KEY, originalArea);
		// IS_FIRST is written to the arguments but is not read anywhere in this class.
		result.putBoolean(IS_FIRST, isFirst);
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getParentFragment() instanceof AddressPickerListener) {
			try {
				areaListener = (AddressPickerListener) getParentFragment();
			} catch (ClassCastException e) {
			}
		} else {
			if (activity instanceof AddressPickerListener) {
				try {
					areaListener = (AddressPickerListener) activity;
				} catch (ClassCastException e) {
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		areaListener = null;
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Saved state takes precedence over the arguments in onCreate(). The IS_FIRST flag is not
		// saved again.
		state.putString(SEARCH_KEY, searchText);
		state.putParcelable(CURRENT, city);
		state.putParcelable(AREA_KEY, currentArea);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A single thread is enough, because at most one debounced search should be pending at a
		// time.
		executor = new ScheduledThreadPoolExecutor(1);

		City c = null;
		if (savedInstanceState != null) {
			setSearchText(savedInstanceState.getString(SEARCH_KEY));
			c = savedInstanceState.getParcelable(CURRENT);
			currentArea = savedInstanceState.getParcelable(AREA_KEY);
		} else if (getArguments() != null) {
			setSearchText(getArguments().getString(SEARCH_KEY));
			c = getArguments().getParcelable(CURRENT);
			currentArea = getArguments().getParcelable(AREA_KEY);
		}

		// The adapter must exist before setCity(), which normalizes it against the city name.
		areaAdapter = new AreaFilterAdapter(null);
		setCity(c);
		areaAdapter.setSectioned(false);
	}

	@Override
	protected String getHeaderTitle() {
		FormElement e = FormElement.findByPickerType("address");
		return e != null ? e.getUpperCaseLabel() : null;
	}

	@Override
	public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.items_picker_layout, container, false);
		ListView list = (ListView) result.findViewById(android.R.id.list);
		list.setAdapter(areaAdapter);
		list.setOnItemClickListener(this);
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		searchField = getHeaderFragment().getSearchEditText();
		configureInput();
		searchField.addTextChangedListener(this);

		// Setting the text through setSearchText() triggers afterTextChanged(), which schedules
		// the search. searchText is blanked first so the change check there does not treat it as
		// already applied.
		if (!TextUtils.equals(searchText, searchField.getText().toString())) {
			String oldSearch = searchText;
			searchText = "";
			setSearchText(oldSearch);
		}
	}

	protected void configureInput() {
		FormConfiguration configuration = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCustomerAddressConfiguration();
		if (configuration != null) {
			for (FormElement element : configuration.getFormElements()) {
				if ("address".equalsIgnoreCase(element.getPickerType())) {
					searchField.bindElement(element);
				}
			}
		}
	}

	/**
	 * Updates the {@link AddressSearchFragment#searchField} to show the
	 * supplied <code>search</code>. Saves the argument, in case the field is
	 * not yet available.
	 */
	public void setSearchText(String search) {
		// The sanitized text is what gets stored or shown. setSelection assumes sanitize returns a
		// non-null string.
		String sanitized = HashHelper.nullToEmpty(search);
		if (searchField != null) {
			searchField.setText(sanitized);
			searchField.setSelection(sanitized.length());
		} else {
			searchText = sanitized;
		}
	}

	/**
	 * Sets the {@link City} used in calls.
	 */
	public void setCity(City c) {
		// A null city is ignored, so the previous city stays in effect.
		if (c != null) {
			city = c;
			if (c.getName() != null) {
				areaAdapter.normalize(c.getName());
			}
		}
	}

	public void onEvent(LanguageEvent e) {
		// Rebind the input, if it exists.
		if (searchField != null) {
			configureInput();
		}
		// If there's something in new search, schedule the new search.
		if (!TextUtils.isEmpty(searchText)) {
			updateAreas(null);
			scheduleSearch(searchText);
		}
	}

	/**
	 * Updates the adapter's display data from the supplied <code>items</code>.
	 */
	protected void updateAreas(ArrayList<Area> items) {
		if (areaAdapter != null) {
			areaAdapter.setHeaderText(searchText);
			areaAdapter.setItems(items);
			areaAdapter.setHighlightQuery(searchText);
		}
	}

	/**
	 * Schedules a search to take place after an elapsed time (default: 500ms).
	 * This is to avoid too much polling while the user types.
	 */
	private void scheduleSearch(final String toSearch) {
		// Empty queries are never scheduled. The task only posts to the handler, because requests
		// and UI work must run on the main thread.
		if (!TextUtils.isEmpty(toSearch)) {
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					handler.obtainMessage(0, toSearch).sendToTarget();
				}
			};
			pendingSearch = executor.schedule(task, WAIT_FOR_INPUT, TimeUnit.MILLISECONDS);
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(CityEvent e) {
		setCity(e.city);
	}

	public void onEvent(AreaEvent e) {
		// Quantity 3 fills the search text, and quantity 2 narrows later requests to that area.
		if (e.quantity == 3) {
			Area a = e.area;
			setSearchText(a == null ? "" : a.toString());
		} else if (e.quantity == 2) {
			setCurrentArea(e.area);
		}
	}

	/**
	 * Change the current area used for calls.
	 */
	public void setCurrentArea(Area currentArea) {
		this.currentArea = currentArea;
	}

	/**
	 * Creates a request to fire off to the server in order to handle the
	 * supplied search.
	 * Subclasses wanting to customize the request for their purposes should
	 * override this.
	 */
	protected FoodpandaRequest<?> createRequest(String query) {
		if (city != null) {
			AnalyticsTracker2.trackAddressSearch(city, query);
		}
		// The value 0 is sent when there is no current area.
		int areaId = (currentArea != null ? currentArea.getId() : 0);
		query = StringUtils.urlEncode(query);
		return new AreaListRequest(query, city, areaId, this, this);
	}

	/**
	 * Called by the adapter when the user selects a search item.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		selectedArea = areaAdapter.getItem(position);
		if (selectedArea != null) {
			// Fetch the area's details before delivering it.
			if (selectedArea.getDetailsUrl() != null) {
				// An area with a details URL is delivered only after its details arrive, and it
				// keeps the display name of the list entry.
				AreaDetailsRequest request = new AreaDetailsRequest(selectedArea.getDetailsUrl(), this,
					areaCallback);
				request.setTag(REQUEST_TAG);
				request.send();
			} else {
				deliverArea(selectedArea);
			}
		}
	}

	/**
	 * Tells the registered {@link AddressPickerListener} to handle the supplied
	 * <code>area</code>.
	 */
	private void deliverArea(Area area) {
		if (area != null) {
			// Delivery cancels any search still in flight, so late results cannot overwrite the
			// list.
			ViewUtils.cancelRequestsByTag(REQUEST_TAG);
			if (areaListener != null) areaListener.onAreaSelected(area);
		}
	}

	@Override
	public void onSuccess(PagedResponse<Area> response) {
		if (response != null)
			updateAreas(response.getItems());
	}

	@Override
	public void afterTextChanged(Editable s) {
		ViewUtils.cancelRequestsByTag(REQUEST_TAG);
		// Fewer than 2 characters clears the results instead of searching. Header text is removed
		// only when the field is completely empty.
		if (!TextUtils.isEmpty(s) && s.length() >= 2) {
			// If there's a change in the value, schedule a search.
			if (!s.toString().equals(searchText)) {
				cancelSearch();
				scheduleSearch(s.toString());
			}
		} else {
			cancelSearch();
			if (areaAdapter != null) {
				if (TextUtils.isEmpty(s))
					areaAdapter.setHeaderText(null);
				areaAdapter.setItems((ArrayList<Area>) null);
			}
		}
		// This is recorded after the comparison above, so the same text typed again does not
		// re-send.
		searchText = s.toString();
	}

	/**
	 * Cancel the previous search attempt, if there is one.
	 */
	private void cancelSearch() {
		if (pendingSearch != null && !pendingSearch.isDone()) {
			// The pending task is interrupted; requests already sent are cancelled separately by
			// tag.
			pendingSearch.cancel(true);
		}
		ViewUtils.cancelRequestsByTag(REQUEST_TAG);
	}

	@Override
	public void onError(VolleyError error) {
		// When the server reports that the current area no longer exists, the area is dropped from
		// both the fragment and the session, and the search is retried without it.
		if (error instanceof ApiError && "ApiObjectDoesNotExistException".equals(((ApiError) error).getExceptionType())
			&& currentArea != null) {
			currentArea = null;
			CustomerSession.getCountryDataOrDefault().setDefaultArea(null);
			scheduleSearch(searchText);
		}
		updateAreas((ArrayList<Area>) null);

    }

	/**
	 * The callback made to handle area details.
	 */
	protected ResponseListener<Area> areaCallback = new ResponseListener<Area>() {

		@Override
		public void onSuccess(Area result) {
			// A result that arrives after detach, or a null result, is ignored.
			if (getActivity() == null || result == null) {
				return;
			}
			if (selectedArea != null) {
				result.setDisplayName(selectedArea.getDisplayName());
			}
			deliverArea(result);
		}

		@Override
		public void onError(VolleyError error) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		ViewUtils.cancelRequestsByTag(REQUEST_TAG);
		executor.shutdownNow();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// We'll be using stuff from afterTextChanged
	}

	@Override
	public void onSearchChanged(String query) { /* unused here, but called */ }

	@Override
	protected String getScreenName() {
		return PAGE_NAME;
	}

	@Override
	protected int getHeaderIconRes() {
		return R.string.NEXTGEN_ADDRESS;
	}

	@Override
	protected boolean showsCloseButton() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return 5;
	}

	/**
	 * Listener
	 */
	public interface AddressPickerListener {

		/**
		 * Callback method for {@link AddressSearchFragment} that will be invoked once the user has
		 * selected a unique area.
		 *
		 * @param area The selected area.
		 */
		void onAreaSelected(Area area);
	}
}
