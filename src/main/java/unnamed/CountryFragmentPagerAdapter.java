/*
 * Builds an ordered list of picker steps from the controller's local data and API configuration,
 * then manages one fragment per step with a FragmentTransaction of its own. fragmentTypes maps
 * each page index to a step constant, while fragments and savedStates are lists indexed by page.
 * The "position" and "destroy" fragment arguments carry decisions from getItemPosition over to
 * destroyItem. notifyDataSetChanged rebuilds the step list before the base class asks for
 * positions again. Transactions opened by instantiateItem or destroyItem stay open until
 * finishUpdate commits them.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Pager adapter that shows one location picker page per configured step
 * (country, language, city, district, area or postcode, address). Pages that
 * are removed only keep their saved fragment state.
 */
public class CountryFragmentPagerAdapter extends FragmentStatePagerBase {
    private static final String TAG = "CountryDataPickerAdapter";
    private final FragmentManager fragmentManager;
    private LocationController countryData;
    private ArrayList<Integer> fragmentTypes;
    /**
     * Null allows every type; otherwise only the listed types are added as steps.
     */
    private int[] allowedTypes;
    /**
     * Passed as a boolean flag to the address or postcode fragment when it equals that fragment's
     * type constant.
     */
    private int startPosition = 0;

    /**
     * Open transaction shared by instantiateItem and destroyItem until finishUpdate commits it;
     * null when nothing is pending.
     */
    private FragmentTransaction currentTransaction = null;
    /**
     * Indexed by page position. A null entry means no state is kept for that page.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
    /**
     * Live fragments by page position, null where a page was destroyed or never created.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment primaryFragment = null;
    public static final int COUNTRY = 0;
    public static final int LANGUAGE = 1;
    public static final int CITY = 2;
    public static final int DISTRICT = 3;
    public static final int AREA = 4;
    public static final int ADDRESS = 5;
    /**
     * POSTCODE has the same value, 4, as AREA. When the configuration is postcode based, the area
     * step is filled by a postcode search fragment, so one constant covers both.
     */
    public static final int POSTCODE = 4;

    public CountryFragmentPagerAdapter(FragmentManager fm, LocationController countryData, int[] types, int start) {
        fragmentManager = fm;
        this.countryData = countryData;
        this.allowedTypes = types;
        this.startPosition = start;
        buildFragmentTypes();
    }

    /**
     * Rebuilds the list from scratch each time, with COUNTRY first if it is allowed. For example,
     * two languages, a city-based location with a chosen city, no subareas but areas, and address
     * enabled with a default area give COUNTRY, LANGUAGE, CITY, AREA, ADDRESS.
     */
    private void buildFragmentTypes() {
        if (fragmentTypes == null) {
            fragmentTypes = new ArrayList<Integer>();
        } else {
            fragmentTypes.clear();
        }
        addFragmentType(COUNTRY);

        CountryLocalData localData = countryData.getLocalData();
        if (localData != null) {
            ApiConfiguration cfg = localData.getApiConfiguration();
            if (cfg != null) {
                if (cfg.getLanguages() != null && cfg.getLanguages().size() > 1) {
                    addFragmentType(LANGUAGE);
                }
                if (cfg.isLocationHasCity()) {
                    addFragmentType(CITY);
                }

                // Steps after the city appear only once a city is chosen, or when the location has
                // no city level at all.
                if (localData.getEffectiveCity() != null || !cfg.isLocationHasCity()) {
                    if (cfg.isLocationHasSubarea()) {
                        addFragmentType(DISTRICT);
                        // Under a district, the area step needs a valid primary area. The address
                        // step then also needs a default area.
                        if (localData.getPrimaryArea() != null && ViewUtils.isAreaValid(localData.getPrimaryArea(), cfg)) {
                            addFragmentType(AREA); // subArea
                            if (cfg.isLocationHasAddress() && localData.getDefaultArea() != null) {
                                addFragmentType(ADDRESS);
                            }
                        }
                    } else if (cfg.hasAreaOrSubarea()) {
                        addFragmentType(AREA);
                        if (cfg.isLocationHasAddress() && localData.getDefaultArea() != null) {
                            addFragmentType(ADDRESS);
                        }
                    } else if (cfg.isLocationHasAddress()) {
                        addFragmentType(ADDRESS);
                    }
                }
            }
        }
    }

    /**
     * The null check lets this run even before buildFragmentTypes has created the list.
     */
    private void addFragmentType(int fragmentType) {
        if (isTypeAllowed(fragmentType)) {
            if (fragmentTypes == null) {
                fragmentTypes = new ArrayList<Integer>();
            }
            fragmentTypes.add(fragmentType);
        }
    }

    private boolean isTypeAllowed(int fragmentType) {
        if (allowedTypes == null) {
            return true;
        }
        for (int allowed : allowedTypes) {
            if (allowed == fragmentType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public Fragment obtainFragment(ViewGroup container, int position) {
        // When no transaction is open, instantiation is wrapped in startUpdate and finishUpdate,
        // so a new fragment is committed and executed before it is returned. Inside an open
        // transaction, the commit is left to the next finishUpdate.
        Fragment f = null;
        if (currentTransaction != null) {
            f = (Fragment) instantiateItem(container, position);
        } else {
            startUpdate(container);
            f = (Fragment) instantiateItem(container, position);
            finishUpdate(container);
        }

        return f;
    }

    /**
     * Left empty; instantiateItem and destroyItem open a transaction only when they need one.
     */
    @Override
    public void startUpdate(ViewGroup container) {
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public Fragment createFragment(int position) {
        Fragment frag = null;
        // Returns null for an out-of-range position, for missing local data, or for a type the
        // switch does not handle.
        if (this.fragmentTypes != null && position < fragmentTypes.size() && countryData != null && countryData.getLocalData() != null) {
            CountryLocalData data = countryData.getLocalData();
            switch (fragmentTypes.get(position)) {
                case COUNTRY:
                    frag = CountryPickerFragment.newInstance(data.getCountry() != null ? new Country(data.getCountry()) : null);
                    break;
                case LANGUAGE:
                    frag = LanguagePickerFragment.newInstance(data.getLanguage());
                    break;
                case CITY:
                    frag = CityPickerFragment.newInstance(data.getEffectiveCity());
                    break;
                case DISTRICT:
                    frag = AreaPickerFragment.newDistrictPicker(data.getEffectiveCity(), data.getPrimaryArea());
                    break;
                case AREA:
                    frag = createConfiguredFragment(data);
                    break;
                case ADDRESS:
                    // The prefill text is the selected area's postcode when CustomerSession's
                    // configuration is postcode based, and its toString otherwise. It is null when
                    // no area is selected. This reads CustomerSession's configuration, not the one
                    // in data.
                    frag = AddressSearchFragment.newInstance(data.getSelectedArea() != null ? CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isPostcodeBased() == true ? data.getSelectedArea().getPostcode() : data.getSelectedArea().toString() : null, data.getEffectiveCity(),
                            data.getDefaultArea(), startPosition == ADDRESS);
                    break;
                default:
                    break;
            }
            if (frag != null) {
                Bundle args = frag.getArguments();
                if (args == null) {
                    args = new Bundle();
                    frag.setArguments(args);
                }
                // This stored position is what getItemPosition later compares with the step's
                // current index.
                args.putInt("position", position);
            }
        }
        return frag;
    }

    /**
     * Returns null when data or its configuration is missing; createFragment passes that on as a
     * null page.
     */
    private HeaderDialogFragment createConfiguredFragment(CountryLocalData data) {
        HeaderDialogFragment frag = null;
        if (data != null) {
            ApiConfiguration cfg = data.getApiConfiguration();
            if (cfg != null) {
                if (cfg.isPostcodeBased()) {
                    frag = PostcodeSearchFragment.newPostcodeInstance(data.getDefaultArea() != null ? data.getDefaultArea().toString() : null, data.getEffectiveCity(), data.getDefaultArea(), startPosition == POSTCODE);
                } else {
                    frag = AreaPickerFragment.newAreaPicker(data.getEffectiveCity(), data.getPrimaryArea(), data.getDefaultArea());
                }
            }
        }
        return frag;
    }

    @Override
    public int getCount() {
        // fragmentTypes is created by buildFragmentTypes in the constructor.
        return fragmentTypes.size();
    }

    /**
     * @param countryData the countryData to set
     */
    public void setCountryData(LocationController countryData) {
        this.countryData = countryData;
    }

    @Override
    public void notifyDataSetChanged() {
        // The step list is rebuilt before super runs, so the getItemPosition calls it triggers
        // compare against the new indexes.
        buildFragmentTypes();
        super.notifyDataSetChanged();
    }

    /**
     * Returns the page index of the first step with the given type, or -2 when no step has it. -2
     * is the value PagerAdapter uses for POSITION_NONE.
     */
    public int indexOfType(int type) {
        if (fragmentTypes == null) {
            getCount();
        }
        int index = 0;
        if (fragmentTypes != null) {
            for (Integer frType : fragmentTypes) {
                if (frType.intValue() == type) {
                    return index;
                }
                index++;
            }
        }
        return -2;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE and -1 is POSITION_UNCHANGED. Every page that will be
        // dropped gets a destroy flag, so destroyItem discards its saved state instead of keeping
        // it.
        if (!(object instanceof HeaderDialogFragment)) {
            return -2;
        }
        HeaderDialogFragment android = (HeaderDialogFragment) object;
        // getLayoutId is compared against the step constants, so for these fragments it holds
        // their step type.
        int newPosition = indexOfType(android.getLayoutId());

        Bundle args = android.getArguments();
        if (args != null) {
            int oldPos = args.getInt("position", -1);
            // An area page is also dropped when there is no configuration, or when its class no
            // longer matches the postcode-based setting, e.g. an AreaPickerFragment after the
            // configuration switches to postcodes.
            if (android.getLayoutId() == AREA) {
                if (countryData == null || countryData.getLocalData() == null || countryData.getLocalData().getApiConfiguration()== null) {
                    args.putBoolean("destroy", true);
                    return -2;
                }
                ApiConfiguration cfg = countryData.getLocalData().getApiConfiguration();
                boolean posting = cfg.isPostcodeBased();
                boolean fitting = posting ? (android instanceof PostcodeSearchFragment) : (android instanceof AreaPickerFragment);
                if (!fitting) {
                    args.putBoolean("destroy", true);
                    return -2;
                }
            }
            // A page stays only if its step still sits at the position recorded in its arguments.
            // For example, a city page saved at 2 moves to 1 once LANGUAGE is removed, so it is
            // recreated.
            if (newPosition == oldPos) {
                return -1;
            } else {
                args.putBoolean("destroy", true);
                return -2;
            }
        }

        // Fragments without arguments are always recreated.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If we already have this item instantiated, there is nothing
        // to do.  This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        if (fragments.size() > position) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = createFragment(position);
        Logger.logDebug(TAG, "Adding item #" + position + ": f=" + fragment);
        // A page coming back after destroyItem saved its state starts from that state.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        // Pads the list with nulls so that set(position) works for any position.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // New pages start with their menu hidden and not user visible; setPrimaryItem turns both
        // on for the current page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        currentTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Logger.logDebug(TAG, "Removing item #" + position + ": f=" + object
                + " v=" + fragment.getView());
        Bundle args = fragment.getArguments();
        // Without the destroy flag, the page's instance state is kept for the next instantiateItem
        // at this position. With the flag, any older state is cleared so the new page starts
        // fresh.
        if (args == null || !args.getBoolean("destroy", false)) {
            while (savedStates.size() <= position) {
                savedStates.add(null);
            }
            savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
        } else {
            if (savedStates.size() > position && savedStates.get(position) != null) {
                savedStates.set(position, null);
            }
        }
        fragments.set(position, null);

        currentTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            // Only the primary fragment has its menu and user-visible hint turned on.
            primaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the host has saved its
            // state. executePendingTransactions then applies it right away instead of on a later
            // pass.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returns null when there are no saved states and no live fragments. Live fragments are
        // stored as FragmentManager references under keys f0, f1 and so on, matching their page
        // index.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (Parcelable sp : fss) {
                    savedStates.add((Fragment.SavedState) sp);
                }
            }
            // Each key starting with f is read back as a page index, and the fragments list is
            // padded to reach it.
            Iterator<String> keys = bundle.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    try {
                        Fragment f = fragmentManager.getFragment(bundle, key);
                        if (f != null) {
                            while (fragments.size() <= index) {
                                fragments.add(null);
                            }
                            // Restored fragments start with their menus hidden until
                            // setPrimaryItem picks the current one.
                            f.setMenuVisibility(false);
                            fragments.set(index, f);
                        } else {
                            Logger.logWarning(TAG, "Bad fragment at key " + key);
                        }
                    } catch (IllegalStateException e) {
                        Logger.logWarning(TAG, "Bad fragment at key " + key);
                    } catch (NullPointerException e) {
                        // A NullPointerException from getFragment is logged as an uninitialised
                        // fragment manager, and that key is skipped.
                        Logger.logError(TAG, "Fragment manager not initialised ");
                    }
                }
            }
        }
    }
}
