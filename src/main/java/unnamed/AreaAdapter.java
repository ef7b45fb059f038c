package unnamed;

import android.widget.Filter;

/**
 * Area list of one city; a search without results shows the city name in the empty-result row.
 */
public class AreaAdapter extends AreaFilterAdapter {

	public AreaAdapter(Filter.FilterListener filterListener, String cityName) {
		super(filterListener);
		// Set at construction so the empty-result row has a city name from the start.
		setCityName(cityName);
	}

	public void setCityName(String cityName) {
		normalize(cityName);
	}
}
