/*
 * Keeps an area for fragments whose content depends on it, and tells subclasses when the session's
 * effective area has moved on. onCreate takes the area from saved state, then from arguments, then
 * from the session. onViewCreated adopts a session area that differs from savedArea and calls
 * onAreaChanged, and onSaveInstanceState writes both back under the same keys.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.global.foodpanda.android.data.models.Area;

public abstract class AreaAwareFragment extends MenuFragment {
	
	protected Area area;
	protected Area savedArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			area = savedInstanceState.getParcelable("a");
			savedArea = savedInstanceState.getParcelable("saved_area");
		} else if(getArguments() != null) {
			area = getArguments().getParcelable("a");
		}
		if(area == null) {
			area = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
		}
		if(savedArea == null) {
			savedArea = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// savedArea holds the area last acted on, so onAreaChanged runs once per change and not on
		// every view creation.
		if(CustomerSession.getCountryDataOrDefault().getEffectiveArea() != null && !CustomerSession.getCountryDataOrDefault().getEffectiveArea().equals(savedArea)) {
			area = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
			savedArea = area;
			onAreaChanged();
		}
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("a", area);
		outState.putParcelable("saved_area", savedArea);
	}
	
	protected abstract void onAreaChanged();
	
	

}
