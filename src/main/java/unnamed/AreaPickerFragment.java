/*
 * Lets the user pick an area from a list in one of two modes: a district picker (type 3) or an
 * area picker (type 4) that lists the sub-areas of a district. The static factories pack city,
 * district, selected item and type into the arguments, and onCreate unpacks them, with saved state
 * taking over city and district. loadItems uses the district's own sub-areas when it has them, and
 * otherwise requests the city's area list, which areaListener narrows in area mode. Picks go to an
 * AreaSelectionListener on the parent fragment or activity. CityEvent and AreaEvent handlers
 * reload the list or select an item as the other pickers change.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.configuration.FormElement;

import java.util.ArrayList;

public class AreaPickerFragment extends ItemPickerFragment<Area> {
    /**
     * Set in onAttach, from the parent fragment first and else the activity, and cleared in
     * onDetach; while it is null, notifySelected falls back to the base class.
     */
    private AreaSelectionListener selectionListener;
    // 3 = district picker, 4 = area picker
    private int pickerType = 4;
    /**
     * Needed by loadItems to build the area request and by the adapter for its city name.
     */
    private City city;
    /**
     * In area mode, the parent whose sub-areas are listed; an AreaEvent with quantity 1 can
     * replace it.
     */
    private Area district;

    public static AreaPickerFragment newDistrictPicker(City city, Area area) {
        AreaPickerFragment fragment = new AreaPickerFragment();
        Bundle args = buildArguments(city, null, area, 3);
        fragment.setArguments(args);
        return fragment;
    }

    public static AreaPickerFragment newAreaPicker(City city, Area district, Area selected) {
        AreaPickerFragment fragment = new AreaPickerFragment();
        Bundle args = buildArguments(city, district, selected, 4);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any type other than 3 is treated as the area picker, so the lookup uses "area" and the
     * NEXTGEN_AREA label. The form-element label is null when no element matches. If
     * createArguments returns null, a fresh bundle still carries city, district and type.
     */
    private static Bundle buildArguments(City city, Area district, Area selected, int pickerType) {
        String pickerTypeString = "district";
        int label = R.string.NEXTGEN_DISTRICT;
        if (pickerType != 3) {
            pickerTypeString = "area";
            label = R.string.NEXTGEN_AREA;
        }
        FormElement element = FormElement.findByPickerType(pickerTypeString);
        String elementLabel = element != null ? element.getUpperCaseLabel() : null;
        Bundle args = createArguments(selected, elementLabel, label);
        if (args == null) {
            args = new Bundle();
        }
        args.putParcelable("city", city);
        args.putParcelable("district", district);
        args.putInt("type", pickerType);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Arguments are read first and saved state then overwrites city and district, so a
            // district switched by an AreaEvent survives recreation; all of this runs before
            // super.onCreate.
            pickerType = getArguments().getInt("type", pickerType);
            city = getArguments().getParcelable("city");
            district = getArguments().getParcelable("district");
        }
        if (savedInstanceState != null) {
            city = savedInstanceState.getParcelable("city");
            district = savedInstanceState.getParcelable("district");
        }
        super.onCreate(savedInstanceState);
        // createAdapter builds the adapter lazily from the city name, so city must already be set
        // at this point.
        createAdapter().setSectioned(true);
    }

    @Override
    protected FilterablePickerAdapter<Area> createAdapter() {
        if (adapter == null) {
            // A null city gives an empty name; onEvent(CityEvent) updates the name later.
            String cityName = city != null ? city.getName() : "";
            adapter = new AreaAdapter(this, cityName);
        }
        return adapter;
    }

    @Override
    protected void loadItems() {
        showLoading();
        // A district that already carries sub-areas is listed directly, with no request; otherwise
        // the whole city list is fetched and areaListener chooses what to show.
        if (district != null && district.getSubAreas() != null) {
            setItems(district.getSubAreas());
        } else {
            CityAreaListRequest request = new CityAreaListRequest(city, this, areaListener);
            applyRequest(request);
        }
    }

    private ResponseListener<PagedResponse<Area>> areaListener = new ResponseListener<PagedResponse<Area>>() {
        @Override
        public void onResponse(PagedResponse<Area> response) {
            if (response != null && response.getItems() != null) {
                // District mode, or area mode without a district, lists every returned area. In
                // area mode, only the sub-areas of the first area equal to the district are shown;
                // if none matches, setItems is never called.
                if (pickerType != 4 || district == null) {
                    setItems(response.getItems());
                } else {
                    for (Area area : response.getItems()) {
                        if (area.equals(district)) {
                            setItems(area.getSubAreas());
                            break;
                        }
                    }
                }
                // Once a fresh list arrives, any earlier selection is reported as deselected,
                // together with this picker's type.
                if (selectionListener != null && selectedItem != null) {
                    selectionListener.onAreaDeselected(selectedItem, pickerType);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment wins over the activity when both implement the listener.
        if (getParentFragment() instanceof AreaSelectionListener) {
            try {
                selectionListener = (AreaSelectionListener) getParentFragment();
            } catch (ClassCastException e) {
            }
        } else if (activity instanceof AreaSelectionListener) {
            try {
                selectionListener = (AreaSelectionListener) activity;
            } catch (ClassCastException e) {
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("city", city);
        outState.putParcelable("district", district);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void notifySelected() {
        if (selectionListener != null) {
            selectionListener.onAreaSelected(selectedItem, pickerType);
        } else {
            super.notifySelected();
        }
    }

    public void onEvent(CityEvent event) {
        if (event.city != null) {
            // Only a non-null city that differs from the current one renames the adapter and
            // reloads; city is assigned first because loadItems builds its request from it.
            if (city == null || !city.equals(event.city)) {
                city = event.city;
                ((AreaAdapter) createAdapter()).setCityName(city.getName());
                clearItems();
                loadItems();
            }
        }

        // Assigned even when the event's city is null, which clears the city without a reload.
        city = event.city;
    }

    public void onEvent(AreaEvent event) {
        if (matchesEvent(event)) {
            // this is for us
            setSelectedItem(event.area);
        } else if (event.quantity == 1 && pickerType == 4) {
            // A district event (quantity 1) seen by an area picker switches the district and lists
            // its sub-areas, or null when the district is null.
            district = event.area;
            setItems(district != null ? district.getSubAreas() : (ArrayList<Area>) null);
        }
    }

    /**
     * For example, quantity 2 matches a type-4 picker but not a type-3 one, and quantity 1 matches
     * only type 3.
     */
    private boolean matchesEvent(AreaEvent event) {
        return (event.quantity == 2 && pickerType == 4)
                || (event.quantity == 1 && pickerType == 3);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        selectionListener = null;
    }

    @Override
    public void onStart() {
        // Tracked only when both the city and its name are known.
        if (city != null && city.getName() != null) {
            AnalyticsTracker2.trackAreaListDisplay(city);
        }
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return pickerType;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * pickerType is 3 for district callbacks and 4 for area callbacks, so one listener can serve
     * both pickers.
     */
    public interface AreaSelectionListener {
        void onAreaSelected(Area area, int pickerType);

        void onAreaDeselected(Area area, int pickerType);
    }
}
