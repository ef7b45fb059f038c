/*
 * Shows a list of countries under a title header that cannot be selected, and starts a country
 * switch when the user picks one. The list comes from the "countries" argument or, if that is
 * absent, from a CountryListRequest whose response reaches onCountriesLoaded. A tap that changes
 * the country sets countryPending and hands the country to LocationController. The loading
 * callbacks then count progress on visibilityStack. Once the stack is empty and a configuration
 * exists, the host listener learns whether a language is still needed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.data.models.CountryLocalData;

import java.util.ArrayList;

public class CountryListFragment extends BaseFragment implements AdapterView
        .OnItemClickListener, ResponseListener<ArrayList<Country>> {

    /**
     * Created in onCreate, before the view exists, so items set before onCreateView still reach
     * the list once setAdapter runs.
     */
    private SelectablePickerAdapter<Country> countryAdapter;
    /**
     * Set when a tap starts a country switch; onLoadingFinished notifies the listener only while
     * this is true, then clears it.
     */
    private boolean countryPending = false;
    private CountryListListener listener;
    private ListView countryListView;
    /**
     * True from onStart until a switch completes in onLoadingFinished; while false, taps only
     * re-apply the session's checked row.
     */
    private boolean isStarted = false;

    public CountryListFragment() {

    }

    @Override
    protected String getScreenName() {
        return "Country Selection Screen";
    }

    @Override
    public void onResponse(ArrayList<Country> response) {
        onCountriesLoaded(response);
    }

    @Override
    public void onError(VolleyError error) {

    }

    /**
     * A null list stores null under "countries", so onCreate falls back to fetching the list from
     * the network.
     */
    public static CountryListFragment newInstance(ArrayList<Country> countries) {
        CountryListFragment fragment = new CountryListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("countries", countries);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        countryAdapter = new SelectablePickerAdapter<>();
        ArrayList<Country> countries = null;

        if (getArguments() != null) {
            countries = getArguments().getParcelableArrayList("countries");
        }

        // The request is sent only when no list was supplied; this fragment is also its response
        // listener, so results arrive through onResponse.
        if (countries == null) {
            new CountryListRequest(this, this).send();
        } else {
            countryAdapter.setItems(countries);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_country_page, container, false);
        countryListView = (ListView) rootLayout.findViewById(android.R.id.list);
        countryListView.setOnItemClickListener(this);
        View headerLayout = inflater.inflate(R.layout.onboarding_list_header_item,
                countryListView, false);
        FoodPandaTextView title = (FoodPandaTextView) headerLayout
                .findViewById(R.id.title);
        title.setCustomText(R.string.NEXTGEN_ONBOARDS_SCREEN1_SELECT_COUNTRY);
        countryListView.addHeaderView(headerLayout, null, false);
        countryListView.setAdapter(countryAdapter);

        return rootLayout;
    }

    /**
     * Restored list state could check a different row, so the session country is checked again
     * after the base class restores it.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (getView() != null) {
            selectCurrentCountry((ListView) getView().findViewById(android.R.id.list));
        }
    }

    /**
     * Finds the session country in the adapter and changes nothing if there is no session country
     * or the adapter lacks it. Example: adapter index 2 becomes list row 3, because the header
     * takes row 0.
     */
    private void selectCurrentCountry(ListView listView) {
        if (CustomerSession.getCountryDataOrDefault().getCountry() != null && listView != null) {
            int index = countryAdapter.getItemPosition(CustomerSession.getCountryDataOrDefault().getCountry());
            if (index >= 0) {
                // shift by one for the list header
                listView.setItemChecked(index + 1, true);
                listView.smoothScrollToPosition(index + 1);
            }
        }
    }

    /**
     * Reached through onResponse; the row is re-selected only if the view exists, otherwise
     * onViewStateRestored does it later.
     */
    public void onCountriesLoaded(ArrayList<Country> result) {
        countryAdapter.setItems(result);
        countryAdapter.notifyDataSetChanged();

        if (countryListView != null) {
            selectCurrentCountry(countryListView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isStarted) {

            Country selected = (Country) parent.getItemAtPosition(position);
            CountryLocalData data = CustomerSession.getCountryDataOrDefault();
            // Example: session code equals tapped code and a configuration is present, so this is
            // false, no reload starts and the listener gets onCountryDeselected. A missing session
            // country, code or configuration, or a null tap, forces a reload.
            boolean reloadMenu = data.getCountry() == null
                    || data.getCountry().getCode() == null
                    || selected == null
                    || !data.getCountry().getCode().equals(selected.getCode())
                    || data.getApiConfiguration() == null;

            if (reloadMenu) {
                countryPending = true;

                new LocationController(this, true)
                        .setAutoLanguage(false)
                        .selectCountry(selected);

                if (getActivity() != null) {
                    UpdateDialogFragment.show(CustomerSession.getForceUpdate(), (FoodPandaActivity) getActivity());
                }
            } else if (listener != null) {
                listener.onCountryDeselected();
            }
        }
        // Runs even when taps are ignored, so the checked row keeps showing the session country
        // rather than the raw tap.
        selectCurrentCountry((ListView) parent);
    }

    /**
     * With a session country, the base class's loading UI is bypassed: only visibilityStack counts
     * the load, and the adapter marks that country as selected.
     */
    @Override
    public void onLoadingStarted(boolean show, int messageRes) {
        Country selected =
                CustomerSession.getCountryDataOrDefault().getCountry() != null
                        ? CustomerSession.getCountryDataOrDefault().getCountry() : null;

        if (selected == null) {
            super.onLoadingStarted(show, messageRes);
        } else {
            visibilityStack.onLoadingStarted(show, messageRes);
            if (countryAdapter != null) {
                countryAdapter.setSelected(selected);
            }
        }
    }

    @Override
    public void onLoadingFinished(boolean show, int messageRes) {
        // The base class handles the finish when nothing is selected or other loads are pending;
        // otherwise only the stack is decremented.
        if (countryAdapter.getSelected() == null || getPendingCount() > 0) {
            super.onLoadingFinished(show, messageRes);
        } else {
            visibilityStack.onLoadingFinished(show, messageRes);
        }

        // When no loads remain, the adapter selection is cleared. If a tap started a switch and
        // the configuration has arrived, the listener hears deselected when no language is set yet
        // and confirmed otherwise. Both flags then reset, so further taps wait for onStart.
        if (visibilityStack.getCount() <= 0 && listener != null) {
            if (countryAdapter != null) {
                countryAdapter.setSelected((Country) null);
            }
            if (countryPending && CustomerSession.getCountryDataOrDefault().getApiConfiguration() != null) {
                if (CustomerSession.getCountryDataOrDefault().getLanguage() == null) {
                    listener.onCountryDeselected();
                } else {
                    listener.onCountryConfirmed();
                }
                countryPending = false;
                isStarted = false;
            }
        }
    }

    /**
     * The listener is the parent fragment if it implements the interface, otherwise the activity,
     * which must then implement it or the cast throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof CountryListListener) {
            listener = (CountryListListener) getParentFragment();
        } else {
            listener = (CountryListListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public interface CountryListListener {
        void onCountryDeselected();

        void onCountryConfirmed();
    }

}
