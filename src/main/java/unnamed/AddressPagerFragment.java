/*
 * Lets the user pick a delivery location either through a swipe pager of child pages or through a
 * standalone location picker placed in location_layout. It keeps the session's country data
 * address in step with the chosen page. onResume decides which of the two is visible, and both
 * setCurrentPage and onPageSelected go through applySavedAddress. onShowRestaurantsClicked checks
 * whichever SelectLocationFragment is in view before calling pagingListener.onLoadMore. The
 * selected page index survives recreation through the saved instance bundle, and after each resume
 * a delayed check may show the age verification dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.custom.views.viewpager.BlockSwipeViewPager;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;

public class AddressPagerFragment extends MenuFragment implements ViewPager.OnPageChangeListener {
    private AddressPagerAdapter pagerAdapter;
    private BlockSwipeViewPager pager;
    /**
     * Last page index reported by onPageSelected or restored from the bundle; it starts at 0, and
     * updateVisibility reapplies it whenever the pager is shown.
     */
    private int currentPage;
    private View locationLayout;

    public AddressPagerFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdjustTracker.trackSessionStart();
    }

    @Override
    protected String getScreenName() {
        return "Select Location Screen";
    }


    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Swipes as well as programmatic page changes update the country data address here.
        applySavedAddress(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.address_layout_fragment, container, false);

        // Restored before the pager is built, so that updateVisibility in onResume returns to the
        // same page after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(PROPERTY_CURRENT_PAGE) ) {
            currentPage = savedInstanceState.getInt(PROPERTY_CURRENT_PAGE, 0);
        }

        pager = (BlockSwipeViewPager) view.findViewById(R.id.address_view_pager);
        locationLayout = view.findViewById(R.id.location_layout);

        pagerAdapter = new AddressPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Keeps up to two pages on either side of the current one alive while swiping, instead of
        // destroying them.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(this);

        // The standalone picker is added no matter which view is shown later; updateVisibility
        // only switches visibility between it and the pager.
        addFragment(R.id.location_layout, SelectLocationFragment.newInstance(), false);
        View showRestaurantButton = view.findViewById(R.id.address_view_show_restaurants_button);
        showRestaurantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowRestaurantsClicked();
            }
        });
        ViewUtils.register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VendorReviewDialog.showIfEligible("search",this);
    }

    /**
     * Without a saved address, the picker in location_layout is checked. Otherwise the fragment
     * behind the pager's current page is checked: a SelectLocationFragment leads to onLoadMore
     * only when its address view validates, and any other page calls onLoadMore directly when a
     * listener is set.
     */
    protected void onShowRestaurantsClicked() {
        if (CustomerSession.getLastSavedAddress() == null) {
            onFragmentSelected(getChildFragmentManager().findFragmentById(R.id.location_layout));
        } else {
            int index = pager.getCurrentItem();
            Fragment fragment = pagerAdapter.getFragment(index);
            if (fragment instanceof SelectLocationFragment) {
                onFragmentSelected(fragment);
            } else {
                if (pagingListener != null) {
                    pagingListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Handles a back request. On page 1 it moves to page 0, which also applies the saved address,
     * and returns true to mark the request as handled. On any other index it returns false and
     * leaves the pager alone.
     */
    @Override
    public boolean isModal() {
        int index = pager.getCurrentItem();
        if (index == 1) {
            setCurrentPage(0);
            return true;
        } else {
            return false;
        }
    }


    private void onFragmentSelected(Fragment fragment) {
        if (fragment instanceof SelectLocationFragment) {
            if (((SelectLocationFragment) fragment).isAddressViewActive() && pagingListener != null) {
                pagingListener.onLoadMore();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
        scheduleLocationPrompt();
    }

    private void scheduleLocationPrompt() {
        Handler handler = new Handler();
        // Delayed by one second; it reads the configuration at run time. The activity is cast to
        // FoodPandaActivity, so this fragment assumes that host. A fragment no longer resumed
        // shows nothing; its next onResume schedules the prompt again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiConfiguration configuration = CustomerSession.getCountryDataOrDefault().getApiConfiguration();
                boolean shouldShow = configuration != null && configuration.isAgeGateEnabled() && !PreferencesStore.isAgeVerified();
                if (shouldShow && isResumed()) {
                    ((FoodPandaActivity) getActivity()).showDialog(AgeVerificationDialog.newInstance(),AgeVerificationDialog.TAG);
                }
            }
        }, DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Example: with no saved address, or with guest checkout enabled, the picker layout is shown
     * and the hidden pager is still moved to page 1, which clears the country data address.
     * Otherwise the pager comes back on currentPage.
     */
    private void updateVisibility() {
        if (CustomerSession.getLastSavedAddress() == null || CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isGuestCheckoutEnabled()) {
            pager.setVisibility(View.GONE);
            locationLayout.setVisibility(View.VISIBLE);
            setCurrentPage(1);
        } else {
            locationLayout.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            setCurrentPage(currentPage);
        }
    }

    public void setCurrentPage(int page) {
        // Applied first so the country data is updated even when the pager already sits on that
        // page and no onPageSelected follows. The scroll itself is animated.
        applySavedAddress(page);
        pager.setCurrentItem(page, true);
    }

    private void applySavedAddress(int position) {
        // Page 0 copies the last saved address into the country data; any other position sets it
        // to null.
        if (position == 0) {
            CustomerSession.getCountryDataOrDefault().setAddress(CustomerSession.getLastSavedAddress());
        } else {
            CustomerSession.getCountryDataOrDefault().setAddress((Address) null);
        }
    }


    private static final String PROPERTY_CURRENT_PAGE = "current_page_position";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is saved; onCreateView reads it back under the same key.
        outState.putInt(PROPERTY_CURRENT_PAGE, currentPage);
    }

    @Override
    public String getTitle(Context context) {
        return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_DELIVERY_LOCATION);
    }


}
