/*
 * Shows the country list loaded by a CountryListRequest and passes the chosen country to a
 * CountryPickerListener on the parent fragment or activity, or to the base class's notifySelected
 * when none is attached. Unlike the city and area pickers, it shows no loading state before
 * requesting, and it reports no deselection when the list arrives.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Country;

import java.util.ArrayList;

public class CountryPickerFragment extends ItemPickerFragment<Country> {
    private CountryPickerListener listener;

    public static CountryPickerFragment newInstance(Country country) {
        CountryPickerFragment fragment = new CountryPickerFragment();
        // No form-element label is looked up for countries, so null is passed.
        Bundle args = createArguments(country, null, R.string.NEXTGEN_COUNTRY);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Returns 0, the number the dialog passes to indexOfType when moving past the country
        // page.
        return 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment takes precedence over the activity; the listener is cleared in
        // onDetach.
        if (getParentFragment() instanceof CountryPickerListener) {
            try {
                listener = (CountryPickerListener) getParentFragment();
            } catch (ClassCastException e) {
            }
        } else if (activity instanceof CountryPickerListener) {
            try {
                listener = (CountryPickerListener) activity;
            } catch (ClassCastException e) {
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page resumes, the dialog window is set to resize for the soft keyboard.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private ResponseListener<ArrayList<Country>> countryListener = new ResponseListener<ArrayList<Country>>() {
        @Override
        public void onResponse(ArrayList<Country> response) {
            // The response replaces the list; no deselection is reported here.
            setItems(response);
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    @Override
    protected void loadItems() {
        applyRequest(new CountryListRequest(this, countryListener));
    }

    /**
     * Accepted and ignored by this picker, like the LanguageEvent handler below.
     */
    @Override
    public void onEvent(CountryChangedEvent event) {
    }

    @Override
    public void onEvent(LanguageEvent event) {
    }

    @Override
    protected void notifySelected() {
        if (listener != null) {
            listener.onCountrySelected(selectedItem);
        } else {
            super.notifySelected();
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    public interface CountryPickerListener {
        void onCountrySelected(Country country);
    }
}
