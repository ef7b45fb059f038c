/*
 * Runs the address search by postcode instead: the field becomes numeric, areas come from a
 * city-area request through its own list callback, and errors reuse the parent's handling.
 */
package unnamed;

import android.text.InputType;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;

import java.util.ArrayList;

/**
 * Special case of {@link AddressSearchFragment}, where the user will instead
 * use a postal code to search for an area.
 */
public class PostcodeSearchFragment extends AddressSearchFragment {

	private static final String PAGE_NAME = "Postcode Selection Screen";

	public static PostcodeSearchFragment newPostcodeInstance(String currentSearch, City city, Area originalArea, boolean isFirst) {
		PostcodeSearchFragment result = new PostcodeSearchFragment();
		result.setArguments(createArguments(currentSearch, city, originalArea, isFirst));
		return result;
	}

	@Override
	protected void configureInput() {
		// No form element is bound; the hint and numeric input apply only when the session's
		// country has a city and the field exists.
		if (CustomerSession.getCountryData() != null
			&& CustomerSession.getCountryData().getCity() != null
			&& searchField != null) {
			searchField.setCustomHint(R.string.NEXTGEN_ENTER_POSTCODE);
			searchField.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Move the cursor to the end of the text.
			searchField.setSelection(searchField.getText().length());
		}
	}

	@Override
	public void onEvent(AreaEvent e) {
		// Quantity 2 fills the search text here instead of setting the current area, and quantity
		// 3 is ignored.
		if (e.quantity == 2) {
			Area a = e.area;
			setSearchText(a == null ? "" : a.toString());
		}
	}

	@Override
	protected FoodpandaRequest<?> createRequest(String query) {
		query = StringUtils.urlEncode(query);
		// Unlike the parent, there is no analytics call and no area id.
		return new CityAreasRequest(city, query, this, listCallback);
	}

	private ResponseListener<ArrayList<Area>> listCallback = new ResponseListener<ArrayList<Area>>() {

		@Override
		public void onSuccess(ArrayList<Area> result) {
			updateAreas(result);
		}

		@Override
		public void onError(VolleyError error) {
			// The parent clears the list and, on a missing-object API error with a current area
			// set, drops that area and searches again.
			PostcodeSearchFragment.this.onError(error);
		}
	};

	@Override
	protected String getScreenName() {
		return PAGE_NAME;
	}

	@Override
	public int getLayoutId() {
		return 4;
	}
}
