/*
 * Edits the vendor list filters held by the VendorFilterHandler singleton: a sort order, three
 * price levels and checkbox groups for quick filters and cuisines. Each control writes to the
 * handler as soon as it changes, and the views are built from the handler's current state, so the
 * widgets mirror the handler. onCreateView wires the sort group, the price rows and both checkbox
 * flows; the reset menu item clears the handler and then re-syncs each group, and a
 * FilterChangedEvent rebuilds the checkbox flows. The handler is saved in onSaveInstanceState and
 * restored in onCreate only when the singleton has been lost.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.CheckableLinearLayout;
import com.global.foodpanda.android.custom.views.FilterCheckbox;
import com.global.foodpanda.android.custom.views.FlowLayout;
import com.global.foodpanda.android.custom.views.RadioLinearLayout;
import com.global.foodpanda.android.data.models.vendors.FoodCharacteristic;
import com.global.foodpanda.android.utils.VendorFilterHandler;

import java.util.ArrayList;

public class VendorFilterFragment extends BaseFragment implements View.OnClickListener {

    private RadioLinearLayout sortingView;
    private CheckableLinearLayout firstCurrencyLayout;
    private CheckableLinearLayout secondCurrencyLayout;
    private CheckableLinearLayout thirdCurrencyLayout;
    private TextView firstCurrencyText;
    private TextView secondCurrencyText;
    private TextView thirdCurrencyText;
    private FlowLayout quickFiltersLayout;
    private FlowLayout cuisinesLayout;

    /**
     * Quick filter boxes carry their characteristic id as an Integer tag, set in
     * populateQuickFilters; toggling one adds or removes that id in the handler.
     */
    private final CompoundButton.OnCheckedChangeListener characteristicCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            VendorFilterHandler.getInstance().setCharacteristic((Integer) button.getTag(), isChecked);
        }
    };

    /**
     * Cuisine boxes carry the cuisine name as a String tag, so the handler's filter tags are keyed
     * by name.
     */
    private final CompoundButton.OnCheckedChangeListener cuisineCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            VendorFilterHandler.getInstance().setFilterTag((String) button.getTag(), isChecked);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved copy is used only when no handler instance exists; a live handler is left
        // untouched, so its current choices win over the saved ones.
        if (savedInstanceState != null && VendorFilterHandler.isInstanceNull()) {
            VendorFilterHandler.setInstance((VendorFilterHandler) savedInstanceState.getParcelable("handler"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.new_filters_layout, container, false);
        sortingView = (RadioLinearLayout) v.findViewById(R.id.sortingView);
        // sortingView has to be assigned before updateSortingSelection runs, because that method
        // calls check on it.
        sortingView.setOnCheckedChangeListener(createSortingListener());

        updateSortingSelection();

        CheckableLinearLayout cll = (CheckableLinearLayout) v.findViewById(R.id.sorting_default);
        cll.setHasRadioBehaviour(true);
        cll = (CheckableLinearLayout) v.findViewById(R.id.sorting_rating);
        cll.setHasRadioBehaviour(true);
        cll = (CheckableLinearLayout) v.findViewById(R.id.sorting_delivery_time);
        cll.setHasRadioBehaviour(true);
        cll = (CheckableLinearLayout) v.findViewById(R.id.sorting_delivery_fee);
        cll.setHasRadioBehaviour(true);
        cll = (CheckableLinearLayout) v.findViewById(R.id.sorting_min_order);
        cll.setHasRadioBehaviour(true);

        // The three price rows send their clicks to onClick, which toggles ids 1, 2 and 3 in the
        // handler.
        firstCurrencyLayout = (CheckableLinearLayout) v.findViewById(R.id.filter_first_currency);
        firstCurrencyLayout.setOnClickListener(this);
        secondCurrencyLayout = (CheckableLinearLayout) v.findViewById(R.id.filter_second_currency);
        secondCurrencyLayout.setOnClickListener(this);
        thirdCurrencyLayout = (CheckableLinearLayout) v.findViewById(R.id.filter_third_currency);
        thirdCurrencyLayout.setOnClickListener(this);
        firstCurrencyText = (TextView) v.findViewById(R.id.firstCurrency);
        secondCurrencyText = (TextView) v.findViewById(R.id.secondCurrency);
        thirdCurrencyText = (TextView) v.findViewById(R.id.thirdCurrency);

        updateCurrencyLabels();
        updateCurrencyChecks();

        quickFiltersLayout = (FlowLayout) v.findViewById(R.id.quick_filters_flow_layout);
        cuisinesLayout = (FlowLayout) v.findViewById(R.id.cusines_flow_layout);

        // Both checkbox groups are filled from the handler, and each box is pre-checked from the
        // handler's current selection.
        populateQuickFilters(VendorFilterHandler.getInstance().getAvailableCharacteristics());
        populateCuisines(VendorFilterHandler.getInstance().getCuisineNames());

        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_activity_menu, menu);
        // The reset action reuses the action_filter menu entry, with its title replaced by the
        // localized reset string.
        menu.findItem(R.id.action_filter).setTitle(LocalizedStrings.getInstance().translate(getActivity(), null, null, R.string.NEXTGEN_RESET));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_filter) {
            // The handler is cleared first so that the re-sync calls below read its reset state;
            // the checkbox groups are unchecked in place rather than rebuilt.
            VendorFilterHandler.getInstance().clearFilters();
            updateSortingSelection();
            updateCurrencyChecks();
            clearCuisineSelections();
            clearQuickFilterSelections();
        } else if (item.getItemId() == android.R.id.home && getActivity() != null) {
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void clearCuisineSelections() {
        // Null until onCreateView has run. Each uncheck goes through cuisineCheckListener, so
        // every box also reports false to the handler.
        if (cuisinesLayout != null) {
            int i;
            int n = cuisinesLayout.getChildCount();
            for (i = 0; i < n; i++) {
                View view = cuisinesLayout.getChildAt(i);
                if (view instanceof FilterCheckbox) {
                    ((Checkable) view).setChecked(false);
                }
            }
        }
    }

    private void clearQuickFilterSelections() {
        // Same walk as clearCuisineSelections; children that are not a FilterCheckbox are skipped.
        if (quickFiltersLayout != null) {
            int i;
            int n = quickFiltersLayout.getChildCount();
            for (i = 0; i < n; i++) {
                View view = quickFiltersLayout.getChildAt(i);
                if (view instanceof FilterCheckbox) {
                    ((Checkable) view).setChecked(false);
                }
            }
        }
    }

    private RadioLinearLayout.OnCheckedIdChangeListener createSortingListener() {

        return new RadioLinearLayout.OnCheckedIdChangeListener() {

            @Override
            public void onCheckedChanged(RadioLinearLayout rl, int checkedId) {

                // Maps each row id to a sort mode number: default 0, rating 1, minimum order 2,
                // delivery fee 3, delivery time 4. An unknown id leaves the mode unchanged.
                // updateSortingSelection uses the reverse mapping, so the two must change
                // together.
                if (checkedId == R.id.sorting_default) {
                    VendorFilterHandler.getInstance().setSortMode(0);
                } else if (checkedId == R.id.sorting_rating) {
                    VendorFilterHandler.getInstance().setSortMode(1);
                } else if (checkedId == R.id.sorting_delivery_time) {
                    VendorFilterHandler.getInstance().setSortMode(4);
                } else if (checkedId == R.id.sorting_delivery_fee) {
                    VendorFilterHandler.getInstance().setSortMode(3);
                } else if (checkedId == R.id.sorting_min_order) {
                    VendorFilterHandler.getInstance().setSortMode(2);
                }
            }
        };
    }

    private void updateSortingSelection() {
        int selectedId;

        // Any mode outside 1 to 4, including 0, selects the default row.
        switch (VendorFilterHandler.getInstance().getSortMode()) {
            case 3:
                selectedId = R.id.sorting_delivery_fee;
                break;
            case 4:
                selectedId = R.id.sorting_delivery_time;
                break;
            case 2:
                selectedId = R.id.sorting_min_order;
                break;
            case 1:
                selectedId = R.id.sorting_rating;
                break;
            default:
                selectedId = R.id.sorting_default;
                break;
        }

        sortingView.check(selectedId);
    }

    private void updateCurrencyLabels() {
        // The symbol comes from the session's country data; a null or empty symbol falls back to
        // "$".
        String currency = CustomerSession.getCountryDataOrDefault().getCountry().getCurrencySymbol();

        if (TextUtils.isEmpty(currency)) {
            currency = "$";
        }

        // The price levels are the symbol repeated once, twice and three times, so "€" gives "€",
        // "€€" and "€€€".
        firstCurrencyText.setText(currency);
        secondCurrencyText.setText(currency + currency);
        thirdCurrencyText.setText(currency + currency + currency);
    }

    private void updateCurrencyChecks() {
        // The price rows are driven by the handler's selected cuisine ids, where 1, 2 and 3 match
        // the first, second and third row; any other id is ignored by the switch.
        final ArrayList<Integer> cuisineIds = VendorFilterHandler.getInstance().getSelectedCuisineIds();

        // A null or empty list unchecks all three rows; otherwise this method only sets matching
        // rows to checked.
        if (cuisineIds == null || cuisineIds.isEmpty()) {
            firstCurrencyLayout.setChecked(false);
            secondCurrencyLayout.setChecked(false);
            thirdCurrencyLayout.setChecked(false);
        } else {
            for (Integer id : cuisineIds) {
                switch (id) {
                    case 1:
                        firstCurrencyLayout.setChecked(true);
                        break;
                    case 2:
                        secondCurrencyLayout.setChecked(true);
                        break;
                    case 3:
                        thirdCurrencyLayout.setChecked(true);
                        break;
                }
            }
        }
    }

    private void populateQuickFilters(ArrayList<FoodCharacteristic> filters) {
        // Old boxes are removed first, so rebuilding on each FilterChangedEvent does not duplicate
        // them.
        quickFiltersLayout.removeAllViews();

        if (filters != null) {
            for (FoodCharacteristic quickFilter : filters) {
                FilterCheckbox checkbox = (FilterCheckbox) LayoutInflater.from(getActivity())
                          .inflate(R.layout.filters_option_layout, quickFiltersLayout, false);

                // A characteristic without a name falls back to setCustomText with its id.
                if (quickFilter.getName() != null) {
                    checkbox.setText(quickFilter.getName());
                } else {
                    checkbox.setCustomText(quickFilter.getId());
                }

                checkbox.setTag(quickFilter.getId());
                // Each box takes its view id from ViewUtils.hashColor(null) instead of a layout
                // id.
                checkbox.setId(ViewUtils.hashColor(null));
                // These clicks reach onClick, whose switch has no case for these ids, so only the
                // checked-change listener acts on them.
                checkbox.setOnClickListener(this);
                FlowLayout.FlowLayoutParams lp = new FlowLayout.FlowLayoutParams(12, 8);
                // Selection is tested with contains on the handler's list, so it relies on
                // FoodCharacteristic equality.
                checkbox.setChecked(VendorFilterHandler.getInstance().getSelectedCharacteristics().contains(quickFilter));
                // The listener is attached after setChecked, so setting the initial state is not
                // reported back to the handler.
                checkbox.setOnCheckedChangeListener(characteristicCheckListener);
                quickFiltersLayout.addView(checkbox, lp);
            }
        }
    }

    private void populateCuisines(ArrayList<String> cuisines) {
        cuisinesLayout.removeAllViews();

        if (cuisines != null) {
            for (String cuisine : cuisines) {
                FilterCheckbox cbox = (FilterCheckbox) LayoutInflater.from(getActivity()).inflate(R.layout.filters_option_layout, cuisinesLayout, false);
                cbox.setText(cuisine);
                cbox.setTag(cuisine);
                cbox.setId(ViewUtils.hashColor(null));
                cbox.setOnClickListener(this);
                FlowLayout.FlowLayoutParams lp = new FlowLayout.FlowLayoutParams(12, 8);
                // Cuisines are matched by name against the handler's filter tags, the same string
                // that is used as the box tag.
                cbox.setChecked(VendorFilterHandler.getInstance().getFilterTags().contains(cuisine));
                cbox.setOnCheckedChangeListener(cuisineCheckListener);
                cuisinesLayout.addView(cbox, lp);
            }
        }
    }

    /**
     * Rebuilds both checkbox groups from the handler whenever the filters change; the event's own
     * contents are not read.
     */
    public void onEvent(FilterChangedEvent event) {
        populateCuisines(VendorFilterHandler.getInstance().getCuisineNames());
        populateQuickFilters(VendorFilterHandler.getInstance().getAvailableCharacteristics());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The handler is parcelled under "handler", the key that onCreate reads back.
        outState.putParcelable("handler", VendorFilterHandler.getInstance());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {

        // Only the three price rows have a case here; each click flips the matching id, 1, 2 or 3,
        // in the handler.
        switch (v.getId()) {

            case R.id.filter_first_currency:
                VendorFilterHandler.getInstance().toggleCuisineId(Integer.valueOf(1));
                break;

            case R.id.filter_second_currency:
                VendorFilterHandler.getInstance().toggleCuisineId(Integer.valueOf(2));
                break;

            case R.id.filter_third_currency:
                VendorFilterHandler.getInstance().toggleCuisineId(Integer.valueOf(3));
                break;
        }
    }

    @Override
    protected String getScreenName() {
        return "Vendor Filter Screen";
    }
}
