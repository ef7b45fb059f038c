/*
 * Picker adapter for Area items that adds one extra row whose message includes the current search
 * text. normalize stores that text, and getExtraView fills it into a formatted string on the extra
 * row. isShowEmptyHeader returns true, and the superclass decides when the extra row is used.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.Area;

/**
 * Helper class for handling Area list with search field
 */
public class AreaFilterAdapter extends FilterablePickerAdapter<Area> {

	/**
	 * Empty until normalize is called, so before then the extra row formats an empty string.
	 */
	private String searchText = "";

	public AreaFilterAdapter(Filter.FilterListener filterListener) {
		super(filterListener);
	}

	public void normalize(String str){
		this.searchText = str;
	}

	@Override
	protected boolean isShowEmptyHeader(){
		return true;
	}

	@Override
	protected View getExtraView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = getInflater(parent.getContext());
			convertView = inflater.inflate(R.layout.empty_area_row, parent, false);
		}
		((FoodPandaTextView)convertView.findViewById(R.id.chooseLocationTextView)).setCustomTextFormat(R.string.NEXTGEN_CITY_WITHOUT_VENDORS, new Object[]{searchText});
		return convertView;
	}
}
