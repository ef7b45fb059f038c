/*
 * Shows the country, language, city, district and area pickers (types 0 to 4) as pages of a
 * ViewPager in a full-width dialog, and keeps the chosen values in a LocationController built over
 * a CountryLocalData. Each page reports its pick through one of the listener interfaces
 * implemented here. The handler updates the controller, sets dataChanged and moves the pager one
 * page past the type that answered. UserEvent and AreaEvent are matched by request id before pages
 * are refreshed or the dialog finishes. Loading calls are forwarded to the activity and recorded,
 * so onDetach can end any still open.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.Language;

import java.lang.reflect.Field;

public class CountryDataPickerDialog extends BaseDialogFragment implements VisibilityListeners.VisibilityListener,
        DialogInterface.OnKeyListener, AreaPickerFragment.AreaSelectionListener, CityPickerFragment.CityPickerListener, CountryPickerFragment.CountryPickerListener,
        LanguagePickerFragment.LanguagePickerListener, AddressSearchFragment.AddressPickerListener {
    private ViewPager pager;
    private VisibilityListeners.VisibilityListener activityListener; // the activity
    /**
     * Picker type to open first, read from the arguments or saved state; set back to 0 once
     * selectInitialPage has reached its page.
     */
    private int initialPicker = 0;
    /**
     * Page index the handlers want shown; onResume and scrollToCurrentPage move the pager to it.
     */
    private int currentPage = 0;
    private LocationController dataController;
    private CountryFragmentPagerAdapter pagerAdapter;
    private PickerDataListener dataListener; // the calling fragment, or activity if the former is missing
    /**
     * Set only from a parent fragment; when present, picking a city hands it over and closes the
     * dialog at once.
     */
    private CitySelectionListener cityCallback;
    /**
     * Set by selections that change a value, saved across recreation and passed to
     * onDataConfirmed.
     */
    private boolean dataChanged = false;
    /**
     * True until onResume and again from onSaveInstanceState. While it is true, adapter refreshes,
     * back-stack pops and confirmation on dismiss are skipped, so no fragment changes happen after
     * state is saved.
     */
    private boolean stateSaved = true;
    /**
     * Record of the loading calls passed to the activity, replayed as finished calls in onDetach.
     */
    private PickerHistory pendingChanges = new PickerHistory();

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Kept so a resumed dialog returns to the same page; the keyboard is hidden on every
            // page switch.
            currentPage = position;
            ViewUtils.hideKeyboard(getActivity(), pager);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public static CountryDataPickerDialog newInstance(CountryLocalData countryData, int initialPicker, int[] allowedPickers) {
        CountryDataPickerDialog dialog = new CountryDataPickerDialog();
        dialog.setCountryData(countryData);
        Bundle bundle = new Bundle();
        bundle.putInt("initial_picker", initialPicker);
        // A null array leaves the key absent, so onCreate reads null for the allowed pickers.
        if (allowedPickers != null) {
            bundle.putIntArray("allowed_pickers", allowedPickers);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCountryData(CountryLocalData countryData) {
        // A new controller is built only for non-null data that differs by reference from the
        // current data, and the old controller's requests are cancelled first.
        if (countryData != null && (dataController == null || dataController.getLocalData() != countryData)) {
            if (dataController != null) {
                dataController.cancelRequests();
            }
            dataController = new LocationController(countryData, this, false);
            // When called from newInstance the adapter does not exist yet; onCreate then keeps
            // this controller because dataController is no longer null.
            if (pagerAdapter != null) {
                pagerAdapter.setCountryData(dataController);
                notifyAdapterChanged();
            }
        }
    }

    private void notifyAdapterChanged() {
        // All page refreshes go through here, so none happens between onSaveInstanceState and the
        // next onResume, which refreshes once unconditionally.
        if (!stateSaved && pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TransparentBackgroundDialogFullWidth);
        int allowedPickers[] = null;
        if (getArguments() != null) {
            allowedPickers = getArguments().getIntArray("allowed_pickers");
        }
        // Saved state wins over the arguments for the starting picker, while the allowed pickers
        // are always read from the arguments.
        if (savedInstanceState != null) {
            initialPicker = savedInstanceState.getInt("initial_picker", initialPicker);
            dataChanged = savedInstanceState.getBoolean("data_changed");
        } else if (getArguments() != null) {
            initialPicker = getArguments().getInt("initial_picker", initialPicker);
        }
        // A recreated dialog comes back without the controller set by newInstance, so it is
        // rebuilt from the parcelled country data.
        if (dataController == null) {
            // without saved state, fall back to the default country data
            CountryLocalData countryData = savedInstanceState == null ? getCountryData() :
                    (CountryLocalData) savedInstanceState.getParcelable("country_data");
            dataController = new LocationController(countryData, this, false);
        }
        // Created before any view exists, so onCreateView can attach it to the pager.
        pagerAdapter = new CountryFragmentPagerAdapter(getChildFragmentManager(), dataController, allowedPickers, initialPicker);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // Sends the dialog's key events to onKey for back handling.
            getDialog().setOnKeyListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pager.setAdapter(null);
    }

    /**
     * Before a controller exists, falls back to the session's country data or its default;
     * onCreate relies on this when there is no saved state.
     */
    public CountryLocalData getCountryData() {
        if (dataController != null) {
            return dataController.getLocalData();
        } else {
            return CustomerSession.getCountryDataOrDefault();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The unchecked cast means the host activity must implement VisibilityListener, or
        // attaching throws ClassCastException.
        activityListener = (VisibilityListeners.VisibilityListener) activity;
        // Looked up only once; the parent fragment wins over the activity.
        if (dataListener == null) {
            if (getParentFragment() instanceof PickerDataListener) {
                dataListener = (PickerDataListener) getParentFragment();
            } else if (activity instanceof PickerDataListener) {
                dataListener = (PickerDataListener) activity;
            }
        }

        if (cityCallback == null && getParentFragment() instanceof CitySelectionListener) {
            cityCallback = (CitySelectionListener) getParentFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        stateSaved = false;
        // Without a controller nothing can be picked, so the dialog closes.
        if (dataController == null) {
            dismissAllowingStateLoss();
        } else if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            if (pager != null) {
                pager.setCurrentItem(currentPage, true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dataController.cancelRequests();
        dataListener = null;

        int flags;
        int messageRes;
        // Ends each recorded onLoadingStarted at the activity listener, then drops it from the record.
        if (pendingChanges.getCount() > 0) {
            while (pendingChanges.getCount() > 0) {
                // flags is 1 while getFrontCount is positive and 0 otherwise; it becomes the show
                // argument of both calls, together with the entry's message resource.
                flags = pendingChanges.getFrontCount() > 0 ? 1 : 0;
                messageRes = pendingChanges.getCurrent();
                activityListener.onLoadingFinished(flags > 0, messageRes);
                pendingChanges.onLoadingFinished(flags > 0, messageRes);
            }
        }
        activityListener = null;
        // clear the support library's child fragment manager through reflection
        try {
            // A failure to find or set the field is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException ex) {
            throw new RuntimeException(ex);
        } catch (IllegalAccessException ex2) {
            throw new RuntimeException(ex2);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The activity window goes back to pan mode, while onStart set the dialog's own window to
        // resize.
        if (getActivity() != null && getActivity().getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        ViewUtils.hideKeyboard(getActivity(), pager);
        // Confirms only before state is saved and while a data listener remains; finishIfAreaSet
        // and finishIfAreaCleared clear the listener before dismissing, so their confirmation is
        // not repeated here.
        if (!stateSaved && dataListener != null) {
            dataListener.onDataConfirmed(dataController.getLocalData(), dataChanged);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window frame = getDialog().getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            frame.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        if (pager != null) {
            outState.putInt("initial_picker", pager.getCurrentItem());
        }
        outState.putBoolean("data_changed", dataChanged);
        // Parcelled so onCreate can rebuild the controller after recreation.
        outState.putParcelable("country_data", dataController.getLocalData());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLoadingStarted(boolean show, int messageRes) {
        // Recorded first, whether or not the activity listener is attached, then forwarded when it
        // is.
        pendingChanges.onLoadingStarted(show, messageRes);
        if (activityListener != null) {
            activityListener.onLoadingStarted(show, messageRes);
        }
    }

    @Override
    public void onLoadingFinished(boolean show, int messageRes) {
        pendingChanges.onLoadingFinished(show, messageRes);
        if (activityListener != null) {
            activityListener.onLoadingFinished(show, messageRes);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the up action of the back key is examined.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // back pops the current page's child back stack first
            Fragment currentFragment = getFragmentAt(pager.getCurrentItem());
            if (currentFragment != null && currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                // After state is saved the pop is skipped, but the key is still consumed, so the
                // dialog stays open.
                if (!stateSaved) {
                    currentFragment.getChildFragmentManager().popBackStackImmediate();
                }
                return true;
            }
        }
        // Any other key, or a page with an empty back stack, gets the dialog's default handling.
        return false;
    }

    private Fragment getFragmentAt(int index) {
        if (index < 0 || pagerAdapter == null || pager == null) {
            return null;
        }
        // obtainFragment returns the existing fragment for that position if one is already
        // attached.
        return pagerAdapter.obtainFragment(pager, index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.country_data_picker_layout, container, false);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setPageMargin((int) getResources().getDimension(R.dimen.padding_16));
        // Keeps up to five pages on each side alive, so neighbouring pickers keep their state
        // while swiping.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the pager has its adapter, so the starting page can be selected.
        selectInitialPage();
    }

    /**
     * Example: initialPicker 3 is mapped through indexOfType to a page index. Only a positive
     * index moves the pager and clears initialPicker; otherwise it stays set, and a later
     * UserEvent retries.
     */
    private void selectInitialPage() {
        int target = initialPicker;
        if (target > 0) {
            target = pagerAdapter.indexOfType(target);
            if (target > 0) {
                pager.setCurrentItem(target);
                currentPage = target;
                initialPicker = 0;
            }
        }
    }

    public void onEvent(UserEvent event) {
        // Events whose timestamp differs from the controller's request id are ignored.
        if (dataController.getRequestId() == event.timestamp && pagerAdapter != null) {
            notifyAdapterChanged();
            selectInitialPage();
            scrollToCurrentPage();
        }
    }

    private void scrollToCurrentPage() {
        if (isActiveAndVisible() && pager != null && currentPage >= 0) {
            // Only moves forward: the pager advances when it sits before currentPage and that page
            // exists.
            if (pager.getCurrentItem() < currentPage && pagerAdapter.getCount() > currentPage) {
                pager.setCurrentItem(currentPage, true);
            }
        }
    }

    private boolean isActiveAndVisible() {
        // stateSaved is included so that no page change happens after onSaveInstanceState.
        return isResumed() && isAdded() && !isDetached() && !isRemoving() && getActivity() != null && !stateSaved;
    }

    public void onEvent(AreaEvent event) {
        if (dataController.getRequestId() == event.timestamp) {
            // quantity 1 only refreshes pages; 2 may finish after checking the sub-area setting; 3
            // may finish without that check.
            if (event.quantity == 1) {
                refreshAreas(event.area);
            } else if (event.quantity == 2) {
                finishIfAreaSet(event.area, event.enabled);
            } else if (event.quantity == 3) {
                finishIfAreaCleared(event.area, event.enabled);
            }
        }
    }

    private void refreshAreas(Area event) {
        notifyAdapterChanged();
    }

    private void finishIfAreaSet(Area event, boolean selected) {
        // When the configuration says locations have sub-areas, setting an area never finishes the
        // dialog.
        boolean hasSubArea = false;
        if (dataController.getLocalData() != null && dataController.getLocalData().getApiConfiguration() != null) {
            hasSubArea = dataController.getLocalData().getApiConfiguration().isLocationHasSubarea();
        }
        if (event != null && selected && !hasSubArea && dataListener != null) {
            // Closes only if the listener accepts the data by returning true; the listener is
            // cleared first so that onDismiss does not confirm again.
            if (dataListener.onDataConfirmed(dataController.getLocalData(), dataChanged)) {
                dataListener = null;
                dismissAllowingStateLoss();
            }
        }
    }

    private void finishIfAreaCleared(Area event, boolean selected) {
        if (event != null && selected && dataListener != null) {
            if (dataListener.onDataConfirmed(dataController.getLocalData(), dataChanged)) {
                dataListener = null;
                dismissAllowingStateLoss();
            }
        }
    }


    @Override
    public void onCitySelected(City city) {
        if (city != null) {
            // Cities are compared by id, so picking the same city again skips the controller
            // update but still advances the pager.
            City prevCity = getCountryData().getEffectiveCity();
            if (prevCity == null || prevCity.getId() != city.getId()) {
                dataChanged = true;
                dataController.selectCity(city, true);
                notifyAdapterChanged();
            }
            // Moves to the page after the city picker, index indexOfType(2) + 1.
            int nextPage = pagerAdapter.indexOfType(2) + 1;
            pager.setCurrentItem(nextPage, true);
            TrackingHelper.trackCity(city);
            // A parent that wants only the city receives it, and the dialog closes right away.
            if (cityCallback != null) {
                cityCallback.onCitySelected(city);
                dismiss();
            }
        }
    }

    @Override
    public void onCityDeselected(City city) {
        if (dataController != null) {
            dataController.selectCity(city, false);
        }
    }

    @Override
    public void onCountrySelected(Country country) {
        // A country counts as unchanged only when the codes match and the current data already has
        // an API configuration; otherwise selectCountry runs even for the same code.
        boolean countryChanged = true;
        CountryLocalData currentData = getCountryData();
        if (currentData != null && currentData.getCountry() != null
                && currentData.getCountry().getCode().equals(country.getCode()) && currentData.getApiConfiguration() != null) {
            countryChanged = false; // selecting current code
        }
        // For a changed country the pager is not moved here; the page is only stored for onResume
        // or scrollToCurrentPage to use later.
        currentPage = pagerAdapter.indexOfType(0) + 1;
        if (countryChanged) {
            dataChanged = true;
            dataController.selectCountry(country);
        } else {
            pager.setCurrentItem(currentPage, true);
        }
    }

    @Override
    public void onAreaSelected(Area area) {
        dataChanged = true;
        boolean changed = false;
        // When the configuration has neither area nor sub-area, an address pick is handled like an
        // area-picker (type 4) pick.
        if (dataController != null && dataController.getLocalData() != null && dataController.getLocalData().getApiConfiguration() != null && !dataController.getLocalData().getApiConfiguration().hasAreaOrSubarea()) {
            onAreaSelected(area, 4);
        } else {
            // A false result from selectArea shows the invalid-address message; a true one is
            // tracked with the effective city.
            changed = dataController != null ? dataController.selectArea(area) : false;
            if (changed) {
                if (dataController.getLocalData() != null && dataController.getLocalData().getEffectiveCity() != null) {
                    TrackingHelper.trackAreaChange(dataController.getLocalData().getEffectiveCity(), area);
                }
            } else {
                ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_INVALID_ADDRESS_PLEASE_TRY_A_DIFFERENT_LOCATION);
            }
        }
    }

    @Override
    public void onAreaSelected(Area area, int pickerType) {
        // District picks (type 3) store the parent area only when its id differs, then move past
        // the district page; any other type sets the area unconditionally.
        if (pickerType == 3) {
            Area prevDistrict = dataController.getLocalData().getPrimaryArea();
            if (prevDistrict == null || prevDistrict.getId() != area.getId()) {
                dataChanged = true;
                dataController.selectParentArea(area, true);
            }
            currentPage = pagerAdapter.indexOfType(3) + 1;
            pager.setCurrentItem(currentPage, true);
        } else {
            dataChanged = true;
            dataController.setArea(area, true);
            notifyAdapterChanged();
            currentPage = pagerAdapter.indexOfType(4) + 1;
            pager.setCurrentItem(currentPage, true);
        }

        if (dataController.getLocalData() != null && dataController.getLocalData().getEffectiveCity() != null) {
            TrackingHelper.trackCityArea(dataController.getLocalData().getEffectiveCity(), area);
        }
    }

    @Override
    public void onAreaDeselected(Area area, int pickerType) {
        // Types other than 3 and 4 are ignored.
        if (dataController != null) {
            if (pickerType == 3) {
                dataController.selectParentArea(area, false);
            } else if (pickerType == 4) {
                dataController.setArea(area, false);
            }
        }
    }

    @Override
    public void onLanguageSelected(Language language) {
        CountryLocalData data = dataController.getLocalData();
        if (data != null) {
            Language prevLanguage = data.getLanguage();
            // Languages are compared with equals; the pages are refreshed even when the language
            // is unchanged.
            if (prevLanguage == null || !prevLanguage.equals(language)) {
                dataChanged = true;
                dataController.selectLanguage(language);
            }
            currentPage = pagerAdapter.indexOfType(1) + 1;
            notifyAdapterChanged();
            pager.setCurrentItem(currentPage, true);
        }
    }

    /**
     * A true result lets finishIfAreaSet and finishIfAreaCleared dismiss the dialog; the result is
     * ignored when called from onDismiss.
     */
    public interface PickerDataListener {
        boolean onDataConfirmed(CountryLocalData data, boolean changed);
    }
}
