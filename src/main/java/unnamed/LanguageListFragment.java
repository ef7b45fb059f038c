/*
 * Lists the languages from the current country's API configuration under a non-selectable header,
 * pre-checks the current language, and on a tap applies the choice through LocationController
 * before notifying a listener. On attach the listener is taken from the parent fragment if it
 * implements OnLanguageSelectedListener, otherwise from the activity by cast, and it is cleared on
 * detach. The adapter is filled in onAttach, so onCreateView can bind it at once.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.Language;

import java.util.ArrayList;

public class LanguageListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private SelectablePickerAdapter<Language> adapter;
    private OnLanguageSelectedListener listener;

    public static LanguageListFragment newInstance() {
        return new LanguageListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof LanguageListFragment.OnLanguageSelectedListener)
            listener = (LanguageListFragment.OnLanguageSelectedListener) getParentFragment();
        else
            listener = (LanguageListFragment.OnLanguageSelectedListener) getActivity();

        // A new adapter is built on each attach, so the list reflects the country data at that
        // moment.
        adapter = new SelectablePickerAdapter<>();
        ArrayList<Language> list = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getLanguages();
        adapter.setItems(list);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_country_page, container, false);
        ListView listView = (ListView) v.findViewById(android.R.id.list);
        View header = inflater.inflate(R.layout.onboarding_list_header_item, listView, false);
        ((FoodPandaTextView) header.findViewById(R.id.title)).setCustomText(R.string.NEXTGEN_ONBOARDS_SCREEN1_SELECT_LANGUAGE);
        // Passing false makes the header unclickable; it still takes row zero, so list positions
        // are one ahead of adapter positions.
        listView.addHeaderView(header, null, false);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        if (CustomerSession.getCountryDataOrDefault().getLanguage() != null) {
            // Pre-checks the current language, shifted by one for the header in row zero.
            listView.setItemChecked(adapter.getItemPosition(CustomerSession.getCountryDataOrDefault().getLanguage()) + 1, true);
        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition on the ListView accounts for the header row, so this yields the tapped
        // Language without subtracting one.
        Language item = (Language) parent.getItemAtPosition(position);
        LocationController controller = new LocationController(this, false);
        controller.selectLanguage(item);
        // The listener is null after onDetach, so a late click only applies the language without
        // notifying anyone.
        if (listener != null)
            listener.onLanguageSelected();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected();
    }
}
