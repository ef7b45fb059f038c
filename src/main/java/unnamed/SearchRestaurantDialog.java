/*
 * Lets the user search a list of vendors passed in the arguments. While the box is empty it shows
 * a ranked cuisine list, and once it holds text it shows the filtered vendor results. Each edit
 * restarts a 1000 ms timer, and search() runs the adapter filter only when that timer fires. The
 * filter callback updates hasQuery and, when that value changes, swaps the two lists with a fade.
 * Tapping a cuisine fills the search box, which feeds the same debounced path, while tapping a
 * vendor records analytics and then opens a deep link, a web page or the parent's vendor screen.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.transition.Visibility;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.FoodWebViewActivity;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.vendors.MetaData;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchRestaurantDialog extends DialogFragment implements VendorAdapter.OnVendorClickListener, ItemClickListener {


    public static String TAG = "aoo";
    private Area area = null;

    private List<String> cuisines;
    private List<Vendor> vendors;
    private ViewGroup contentLayout;
    private RecyclerView resultsRecycler;
    private RecyclerView cuisinesRecycler;

    private EditText searchEdit;


    private VendorAdapter vendorAdapter;
    private ImageView closeImage;
    private String pendingQuery;

    /**
     * This is the delay after the last keystroke before filtering runs; debounceTimer holds only
     * the latest pending search.
     */
    private int debounceMs = 1000;
    /**
     * hasQuery records whether the last filtered text was non-blank; shouldAnimate is a one-shot
     * request that refreshVisibility consumes.
     */
    private boolean hasQuery = false;
    private boolean shouldAnimate = false;
    private Timer debounceTimer = new Timer();





    public static SearchRestaurantDialog newInstance(Bundle bundle) {
        SearchRestaurantDialog searchRestaurantsFragment = new SearchRestaurantDialog();
        searchRestaurantsFragment.setArguments(bundle);
        return searchRestaurantsFragment;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // empty
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // empty
        }

        @Override
        public void afterTextChanged(final Editable searchText) {
            // A cancelled Timer can't schedule again, so a fresh one is made each time. Example:
            // typing "p", "pi" and "piz" 300 ms apart cancels the first two tasks, so only "piz"
            // is searched, 1000 ms after the last key.
            debounceTimer.cancel();
            debounceTimer = new Timer();
            debounceTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            search(searchText);
                        }
                    },
                    debounceMs
            );
        }
    };

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlmostFullWidthDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any search still waiting on the timer once the fragment is destroyed.
        debounceTimer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_search_restaurant, container, false);
        contentLayout = (ViewGroup) rootView.findViewById(R.id.search_restaurant_content_layout);
        resultsRecycler = (RecyclerView) rootView.findViewById(R.id.search_restaurant_recyclerview);
        cuisinesRecycler = (RecyclerView) rootView.findViewById(R.id.cuisines_list);
        cuisinesRecycler.setLayoutManager(new LinearLayoutManager(FoodpandaApplication.getAppContext()));
        searchEdit = (EditText) rootView.findViewById(R.id.search_restaurant_header_search_edittext);
        closeImage = (ImageView) rootView.findViewById(R.id.search_restaurant_close_imageview);

        // An initial query in the "q" argument is held until the views and listeners exist, then
        // typed in below so it goes through the normal debounced search.
        if (getArguments() != null && getArguments().containsKey("q")) {
            pendingQuery = getArguments().getString("q");
        }

        loadArguments();
        setupRecycler();
        setupCuisines();
        bindListeners(rootView);
        // With hasQuery still false, forcing shouldAnimate makes the first refresh show the
        // cuisines and hide the close button.
        shouldAnimate = true;
        refreshVisibility();

        if (pendingQuery != null) {
            setSearchText(pendingQuery);
            pendingQuery = null;
        }

        getDialog().getWindow().setGravity(Gravity.TOP);


        return rootView;
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            area = args.getParcelable("area");
        }

        // An "area" argument takes priority; without one, the area falls back to the effective
        // area of the session's country data.
        if (area == null) {
            area = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
        }

        // Without the vendor list argument, vendors stays null, and that same value is given to
        // both the adapter and the cuisine ranker.
        if (getArguments() != null && getArguments().containsKey(BundleKeys.vendorListKey)) {
            vendors = getArguments().getParcelableArrayList(BundleKeys.vendorListKey);
        }
    }

    private void setupRecycler() {
        resultsRecycler.setHasFixedSize(true);
        vendorAdapter = new VendorAdapter(vendors, this);
        // Predictive item animations let the results list animate the rows that filtering adds and
        // removes.
        LinearLayoutManager resultsRecyclerManager = new LinearLayoutManager(FoodpandaApplication.getAppContext()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return true;
            }
        };
        resultsRecycler.setLayoutManager(resultsRecyclerManager);
        resultsRecycler.setAdapter(vendorAdapter);
    }

    private void setupCuisines() {
        cuisines = buildCuisines();
        CuisinesAdapter cuisinesAdapter = new CuisinesAdapter(FoodpandaApplication.getAppContext(), cuisines, this);
        cuisinesRecycler.setAdapter(cuisinesAdapter);
    }

    private void bindListeners(View rootView) {
        View backImage = rootView.findViewById(R.id.search_restaurant_back_imageview);

        // This watcher sends every text change, including those made by setSearchText, into the
        // debounced search.
        searchEdit.addTextChangedListener(textWatcher);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });
    }

    private void refreshVisibility() {
        // This runs only when a change was requested, and it clears the request first, so repeated
        // filter results with the same empty or non-empty state don't replay the fade.
        if (shouldAnimate) {
            shouldAnimate = false;
            if (hasQuery) {
                showResults();
                showCloseButton();
            } else {
                showCuisines();
                hideCloseButton();
                ViewUtils.hideKeyboard(FoodpandaApplication.getAppContext(), closeImage);
            }
        }
    }

    private void setSearchText(String text) {
        searchEdit.setText(text);
        // This places the cursor after the new text; setText also fires the watcher, so the text
        // is searched once the debounce ends.
        searchEdit.setSelection(text.length());
    }

    private List<String> buildCuisines() {
        CuisineRanker cuisineRanker = new CuisineRanker(vendors);
        // Asks the ranker for its top 8 cuisines, built from the same vendor list that the adapter
        // filters.
        return cuisineRanker.topCuisines(8);
    }

    private void clearSearch() {
        // Clearing goes through setSearchText, so the emptied box is filtered too, and the
        // cuisines come back once the filter reports no query.
        setSearchText("");
    }

    private void showResults() {
        // Transitions are used only from KitKat on; older devices switch visibility without
        // animation. beginDelayedTransition animates the visibility changes made right after it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Transition transition = createTransition();
            TransitionManager.beginDelayedTransition(contentLayout, transition);
        }
        cuisinesRecycler.setVisibility(View.INVISIBLE);
        resultsRecycler.setVisibility(View.VISIBLE);
    }

    private void showCloseButton() {
        closeImage.setVisibility(View.VISIBLE);
    }

    private void showCuisines() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Transition transition = createTransition();
            TransitionManager.beginDelayedTransition(contentLayout, transition);
        }
        // The cuisine list is made visible only when its adapter has items, so an empty ranking
        // leaves that area blank while the results are still hidden.
        if (hasCuisines()) {
            cuisinesRecycler.setVisibility(View.VISIBLE);
        }
        resultsRecycler.setVisibility(View.INVISIBLE);
    }

    private void hideCloseButton() {
        closeImage.setVisibility(View.INVISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Transition createTransition() {
        Fade fadeOut = new Fade(Visibility.MODE_OUT);
        Fade fadeIn = new Fade(Visibility.MODE_IN);
        TransitionSet transitionSet = new TransitionSet();
        // Sequential ordering fades the outgoing list out fully before the incoming one fades in.
        transitionSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                .addTransition(fadeOut)
                .addTransition(fadeIn);
        return transitionSet;
    }



    private boolean hasCuisines() {
        return cuisinesRecycler.getAdapter().getItemCount() > 0;
    }


    private void search(CharSequence searchText) {
        final String query = searchText.toString();
        // The query string is captured before filtering, so the callback judges emptiness on the
        // same text that was filtered.
        vendorAdapter.getFilter().filter(searchText, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                updateQueryState(query);
                refreshVisibility();
            }
        });
    }

    private void updateQueryState(String query) {
        boolean hadQuery = hasQuery;
        // Blank text counts as no query. Example: going from "" to "p" flips false to true and
        // requests the results view; going from "p" to "pi" leaves both true and requests nothing;
        // "  " trims to empty, so it shows the cuisines.
        hasQuery = !query.trim().isEmpty();
        shouldAnimate = (hadQuery != hasQuery);
    }

    @Override
    public void onVendorClick(Vendor vendor, int index) {

        trackVendorClick(vendor, index);

        if(searchEdit!= null) {

            // Each cuisine that contains the lower-cased query is tracked as a cuisine search, but
            // only for queries longer than 3 characters: "pizz" matches "Pizza", while "piz"
            // tracks nothing.
            String searchQuery = searchEdit.getText().toString().toLowerCase();

            for(String cuisine: cuisines) {
                if (searchQuery.length() > 3 && cuisine.toLowerCase().contains(searchQuery)) {
                    AnalyticsTracker.trackCuisineSearch(cuisine);
                }
            }

            // A vendor whose vertical is "food", in any letter case, opens the deep link when some
            // app can handle it and otherwise opens a web view at the vendor's web path; in both
            // cases the dialog stays open. Any other vertical goes to openVendor.
            if(vendor.getVertical().equalsIgnoreCase("food")) {
                final Intent intent = DeviceInfo.buildDeepLinkIntent();
                boolean isResolvable = DeviceInfo.isIntentResolvable(FoodpandaApplication.getAppContext(), intent);

                if(isResolvable) {
                    startActivity(intent);
                } else {
                    Intent i = new Intent(FoodpandaApplication.getAppContext(), FoodWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", vendor.getWebPath());
                    i.putExtras(bundle);
                    startActivity(i);
                }
            } else {
                openVendor(vendor);
            }
        }
    }

    private void trackVendorClick(Vendor vendor, int index) {
        MetaData vendorMeta = vendor.getMetadata();
        boolean expressDelivery;

        // Express delivery is reported only when metadata exists and says it is available; missing
        // metadata counts as false.
        if (vendorMeta != null && vendorMeta.isExpressDeliveryAvailable()) {
            expressDelivery = true;
        } else {
            expressDelivery = false;
        }

        TrackingHelper.trackPayment(String.valueOf(vendor.getId()), vendor.isMetaDataAvailable(), index,
                vendor.promoted, expressDelivery);

    }

    private void openVendor(Vendor vendor) {
        Fragment fragment = getParentFragment();

        // Only a RestaurantListFragment parent opens the vendor, but the dialog is dismissed
        // whatever the parent is.
        if (fragment instanceof RestaurantListFragment) {
            ((RestaurantListFragment) fragment).openVendorWithSearch(vendor);
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onItemClick(int index, View view) {

        // Tapping a cuisine records it and writes it into the search box, which starts the
        // debounced search for that cuisine.
        AnalyticsTracker.trackCuisineSearch(cuisines.get(index));
        setSearchText(cuisines.get(index));
    }
}
