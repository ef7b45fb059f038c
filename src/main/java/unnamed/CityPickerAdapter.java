/*
 * Lists cities in a filterable picker split into two sections, top cities and the rest, chosen by
 * City.isTopCity. A city-not-found row is supplied as the extra view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.City;

import java.util.ArrayList;

public class CityPickerAdapter extends FilterablePickerAdapter<City> {

	public CityPickerAdapter(Filter.FilterListener filterListener) {
		super(filterListener);
	}

	@Override
	protected boolean isShowEmptyHeader() {
		return true;
	}

	@Override
	protected String getSectionKey(City item) {
		// A null item goes into the normal section.
		return item != null && item.isTopCity()
				? "top_item"
				: "normal_item";
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	protected View getHeaderView(int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater(parent.getContext()).inflate(R.layout.items_picker_header_line, parent, false);
		}
		int sectionIndex = getSectionForPosition(position);
		String title = sections[sectionIndex];
		FoodPandaTextView text = (FoodPandaTextView) convertView.findViewById(R.id.text);
		// Any section key other than top_item gets the generic more header.
		if ("top_item".equalsIgnoreCase(title)) {
			text.setCustomText(R.string.NEXTGEN_TOP_CITIES);
		} else {
			text.setCustomText(R.string.NEXTGEN_MORE);
		}
		return convertView;
	}

	/**
	 * Whether to section is decided from the first and last items alone: e.g. [top, top, normal]
	 * is sectioned and [normal, normal] is not. A null or empty list is also sectioned.
	 */
	@Override
	public void setItems(ArrayList<City> items) {
		// sectioned when items not only top and not only normal cities
		this.setSectioned(items == null || items.size() <= 0 || items.get(0).isTopCity() != items.get(items.size()-1).isTopCity());
		this.setShowEmptyHeader(true);
		super.setItems(items);
	}

	@Override
	protected View getExtraView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater(parent.getContext()).inflate(R.layout.empty_area_row, parent, false);
		}
		FoodPandaTextView cityNotFoundTextView = (FoodPandaTextView) convertView
				.findViewById(R.id.chooseLocationTextView);
		// The app name string fills the placeholder in the not-found message.
		cityNotFoundTextView.setCustomTextFormat(R.string.NEXTGEN_CITY_NOT_FOUND, parent.getContext().getString(R.string.NEXTGEN_APP_NAME));
		return convertView;
	}
}
