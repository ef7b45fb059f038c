/*
 * Lists the cities fetched by a GetCitiesRequest and reports the chosen one to a
 * CityPickerListener on the parent fragment or activity, falling back to the base class's
 * notifySelected when none is attached. newInstance packs the current city and a label from the
 * city form element into the arguments. loadItems shows a loading state and starts the request.
 * cityListener fills the list and reports any earlier selection as deselected, and a CityEvent
 * selects its city.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.configuration.FormElement;

import java.util.ArrayList;

public class CityPickerFragment extends ItemPickerFragment<City> {
    private CityPickerListener listener;

    public static CityPickerFragment newInstance(City city) {
        CityPickerFragment fragment = new CityPickerFragment();
        // The label is null when no city form element is found.
        Bundle args = createArguments(city, findCityLabel(), R.string.NEXTGEN_CITY);
        fragment.setArguments(args);
        return fragment;
    }

    private static String findCityLabel() {
        FormElement element = FormElement.findByPickerType("city");
        return element != null ? element.getUpperCaseLabel() : null;
    }

    @Override
    protected FilterablePickerAdapter<City> createAdapter() {
        if (adapter == null) {
            adapter = new CityPickerAdapter(this);
        }
        return adapter;
    }

    @Override
    protected void loadItems() {
        showLoading();
        applyRequest(new GetCitiesRequest(this, cityListener));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fast scrolling is switched off on API levels up to Jelly Bean MR2.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            listView.setFastScrollAlwaysVisible(false);
            listView.setFastScrollEnabled(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment takes precedence over the activity; the listener is cleared again in
        // onDetach.
        if (getParentFragment() instanceof CityPickerListener) {
            try {
                listener = (CityPickerListener) getParentFragment();
            } catch (ClassCastException e) {
            }
        } else if (activity instanceof CityPickerListener) {
            try {
                listener = (CityPickerListener) activity;
            } catch (ClassCastException e) {
            }
        }
    }

    private ResponseListener<ArrayList<City>> cityListener = new ResponseListener<ArrayList<City>>() {
        @Override
        public void onResponse(ArrayList<City> response) {
            // The response replaces the items; any selection held from before is then reported as
            // deselected.
            setItems(response);
            if (listener != null && selectedItem != null) {
                listener.onCityDeselected(selectedItem);
            }
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    @Override
    protected void notifySelected() {
        if (listener != null) {
            listener.onCitySelected(selectedItem);
        } else {
            super.notifySelected();
        }
    }

    public void onEvent(CityEvent event) {
        // Only marks the event's city as selected; it sends no request and does not reload.
        setSelectedItem(event.city);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        AnalyticsTracker2.trackCityListDisplay();
        super.onStart();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // Returns 2, the same number the dialog passes to indexOfType when moving past the city
        // page.
        return 2;
    }

    public interface CityPickerListener {
        void onCitySelected(City city);

        void onCityDeselected(City city);
    }
}
