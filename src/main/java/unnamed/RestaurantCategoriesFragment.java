/*
 * Shows a vendor's header (name, rating, budget, cuisine, minimum order and delivery fee, delivery
 * time range) above tabbed pages of its menu categories. The vendor comes from the current
 * shopping cart, or else from the "vendor" argument. onCreateView fills the header and, for an
 * open vendor, loads the logo with Glide. Menus are loaded only after that: when the image is
 * ready, either at the end of the postponed shared element enter transition or at once, and on a
 * failed image or a closed vendor through hideHeaderImage. loadMenus fetches the full vendor by id
 * when it has no menus, otherwise shows it; showVendor builds the express and deal panels and the
 * category pager, then writes the vendor back to the cart. The app bar offset listener switches
 * the toolbar title and icon tint as the header collapses.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.custom.views.BudgetView;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.Review;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.vendors.Deal;
import com.global.foodpanda.android.data.models.vendors.Menu;
import com.global.foodpanda.android.data.models.vendors.MenuCategory;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;

public class RestaurantCategoriesFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener {
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView headerImage;
    private TextView titleView;
    private ImageView infoButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Replaced with a new adapter each time setupPager runs.
     */
    private MenuCategoryPagerAdapter pagerAdapter;
    private View imageContainer;
    /**
     * Takes the header image's place: shown when the image is hidden and hidden once the image is
     * ready.
     */
    private View toolbarPlacebo;
    private Toolbar toolbar;
    /**
     * Category to preselect, from the "k" argument; 0 means none, and showVendor then skips the
     * lookup.
     */
    private int categoryId;
    /**
     * When true, prepareTransition skips the shared element transition and loads the menus
     * directly.
     */
    private boolean isSearch;
    private View loadingView;
    private LinearLayout messagesContainer;
    //set once the shared element enter transition has ended
    private boolean transitionCompleted = false;

    //cleared when the header image is not shown; the icons are tinted black then
    private boolean useDarkIcons = true;
    /**
     * Starts as the cart's or the argument's vendor; showVendor replaces it with the vendor it
     * displays.
     */
    private Vendor vendor;
    /**
     * Configured on the express panel's first pre-draw, once the expanded view's height is known.
     */
    private ViewExpander expressToggle = new ViewExpander();
    private ViewExpander dealsToggle = new ViewExpander();
    private View expressLayout;
    private View dealsLayout;
    private View expressExpandedView;
    private View dealExpandedView;
    private ImageView dealsArrow;
    private ImageView expressArrow;

    @Override
    protected String getScreenName() {
        return RestaurantCategoriesFragment.class.getSimpleName();
    }

    /**
     * Builds the header only; the pager is built later through prepareTransition or
     * hideHeaderImage, once the logo has loaded, failed, or been skipped for a closed vendor.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restaurant_categories, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when "k" is absent, which showVendor treats as no preselected
            // category.
            categoryId = args.getInt("k");
            isSearch = args.getBoolean("search", false);
        }

        appBarLayout = (AppBarLayout) view.findViewById(R.id.header);
        appBarLayout.addOnOffsetChangedListener(this);

        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(getContext(), R.color.action_bar_bkg));

        loadingView = (View) view.findViewById(R.id.loadingView);
        headerImage = (ImageView) view.findViewById(R.id.header_image);
        imageContainer = (View) view.findViewById(R.id.image_container);
        expressLayout = view.findViewById(R.id.expressLayout);
        dealsLayout = view.findViewById(R.id.dealsLayout);

        View closedTag = (View) view.findViewById(R.id.closed_tag);

        TextView minOrderDeliveryInfo = (TextView) view.findViewById(R.id.min_order_delivery_info);
        FoodPandaTextView minOrderDeliveryTime = (FoodPandaTextView) view.findViewById(R.id.min_order_delivery_time);
        TextView vendorName = (TextView) view.findViewById(R.id.restaurant_name);
        TextView ratingTextView = (TextView) view.findViewById(R.id.rating_text);
        ratingTextView.setOnClickListener(this);
        TextView vendorInfo = (TextView) view.findViewById(R.id.vendor_info);
        BudgetView budgetView = (BudgetView) view.findViewById(R.id.vendor_budget_info);

        messagesContainer = (LinearLayout) view.findViewById(R.id.vendor_messages_container);

        toolbarPlacebo = view.findViewById(R.id.toolbar_placebo);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Must follow the lookups of toolbar and collapsingToolbar, because setupToolbar adds its
        // custom view to the first and disables the title of the second.
        setupToolbar();
        tabLayout = (TabLayout) view.findViewById(R.id.menu_categories);
        viewPager = (ViewPager) view.findViewById(R.id.products_fragment_pager);

        View overlay = view.findViewById(R.id.overlay);
        View deliveryRangeContainer = view.findViewById(R.id.delivery_range_container);
        TextView tvDeliveryRange = (TextView) view.findViewById(R.id.range_dt);

        // The cart's vendor takes precedence; the parcelable argument is read only when the cart
        // has none.
        vendor = ShoppingCart.currentOrNew().getVendor();

        if (vendor == null && (getArguments() != null && getArguments().getParcelable("vendor") != null)) {
            vendor = getArguments().getParcelable("vendor");
        }

        minOrderDeliveryInfo.setVisibility(View.VISIBLE);
        // The translated format string receives the formatted minimum order amount first and the
        // formatted delivery fee second.
        minOrderDeliveryInfo.setText(String.format(LocalizedStrings.getInstance().translateKey(getContext(), null, getString(R.string
                        .NEXTGEN_MIN_ORDER_DELIVERY_FEE)),
                vendor.getFormattedMinimumOrderAmount(), vendor.getFormattedDeliveryFee()));


        // An open vendor shows its time range in the range container; a closed one hides that
        // container and shows the range through the NEXTGEN_MIN format instead.
        if (vendor.isOpen()) {
            deliveryRangeContainer.setVisibility(View.VISIBLE);
            tvDeliveryRange.setText(vendor.getMinimumDeliveryTimeRange());
        } else {
            deliveryRangeContainer.setVisibility(View.GONE);
            minOrderDeliveryTime.setVisibility(View.VISIBLE);
            minOrderDeliveryTime.setText(String.format(getString(R.string.NEXTGEN_MIN), vendor.getMinimumDeliveryTimeRange()));
        }

        vendorName.setText(vendor.getName());

        // A rating of 0 counts as no rating and hides the view; a rating of 4.5 appears as "4.5 •
        // ", ahead of the cuisine label's own bullet.
        if (vendor.getRating() != 0) {
            ratingTextView.setText(String.valueOf(vendor.getRating()) + " \u2022 ");

        } else {
            ratingTextView.setVisibility(View.GONE);
        }
        budgetView.setBudget(vendor.getBudget());
        vendorInfo.setText("\u2022 " + vendor.getCuisineLabel());


        // The logo URL, with size parameters added, serves as the header image, but only an open
        // vendor loads it.
        String imageUrl = new ImageUrlBuilder().withSizeParams(vendor.getLogo());
        if (vendor.isOpen()) {
            Glide.with(getContext())
                    .load(imageUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Hiding the image container also starts the menu load; returning false lets
                    // Glide go on with its normal failure handling of the target.
                    hideHeaderImage();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    headerImage.setImageDrawable(resource);
                    imageContainer.setVisibility(View.VISIBLE);
                    toolbarPlacebo.setVisibility(View.GONE);
                    // From here the menus load either at the end of the enter transition or
                    // immediately.
                    prepareTransition();
                    return false;
                }
            }).apply(
                    new RequestOptions().centerCrop()).transition(DrawableTransitionOptions.withCrossFade()).into(headerImage);


        } else {
            // A closed vendor gets no header image, so the menus load right away without a
            // transition.
            hideHeaderImage();
        }


        // With neither delivery nor pickup available, the darker black_alpha_60 overlay and the
        // closed tag mark the header; otherwise the lighter black_alpha_35 overlay is used.
        if (!vendor.isDeliveryOrPickupAvailable()) {
            overlay.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_alpha_60));
            closedTag.setVisibility(View.VISIBLE);
        } else {
            overlay.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_alpha_35));
        }

        return view;
    }

    /**
     * Inflates one event_list_item row per country tag into messagesContainer; nothing is added
     * when the tag list is null or empty. Only VendorCallback.onSuccess calls it.
     */
    private void showVendorMessages() {
        ArrayList<String> msgs = CustomerSession.getCountryDataOrDefault().getTags();
        if (null != msgs && !msgs.isEmpty()) {
            for (String msg:msgs){
                View view = LayoutInflater.from(getContext()).inflate(R.layout.event_list_item, null, false);
                TextView msgView = (TextView) view.findViewById(R.id.delayText);
                msgView.setText(msg);
                messagesContainer.addView(view);
            }

        }
    }

    /**
     * Switches to the placebo, tints the navigation icon black now, and clears useDarkIcons so
     * that onOffsetChanged keeps the icons black while the header is expanded. It then loads the
     * menus without any shared element transition.
     */
    public void hideHeaderImage() {
        imageContainer.setVisibility(View.GONE);
        toolbarPlacebo.setVisibility(View.VISIBLE);
        useDarkIcons = false;
        if(toolbar != null ){
            Drawable drawable = toolbar.getNavigationIcon();
            drawable.setColorFilter(ContextCompat.getColor(FoodpandaApplication.getAppContext(), R.color.black),
                    PorterDuff.Mode.SRC_ATOP);
        }
        loadMenus();
    }

    /**
     * On API 21 and above outside a search, the transition name is the shared_element_name string
     * followed by "0". A vendor that can deliver or offer pickup gives that name to the image
     * alone; otherwise the whole image container carries it. Any other case loads the menus at
     * once.
     */
    private void prepareTransition() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && !isSearch) {
            String transitionKey = getString(R.string.shared_element_name) + "0";
            if (vendor.isDeliveryOrPickupAvailable()) {
                headerImage.setTransitionName(transitionKey);
                scheduleStartPostponedTransition(headerImage);
            } else {
                imageContainer.setTransitionName(transitionKey);
                scheduleStartPostponedTransition(imageContainer);
            }
        } else {
            loadMenus();
        }
    }

    /**
     * A vendor whose menu list is null or empty is fetched again by id for the session's effective
     * area, with the info button hidden and the loading view shown until VendorCallback replies. A
     * vendor that already has menus is shown directly, but only while the fragment is attached; a
     * null vendor falls through to that branch.
     */
    private void loadMenus() {
        if (vendor != null && (vendor.getMenus() == null || vendor.getMenus().isEmpty())) {
            Area area = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
            infoButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            VendorByIdRequest req = new VendorByIdRequest(vendor.getId(), area, this, new VendorCallback());
            req.send();
        } else if (isAdded() && !isDetached()) {
            showVendor(vendor);
        }
    }

    /**
     * Waits for the view's next pre-draw, then removes the listener so the body runs once. The
     * first time, it resumes the activity's postponed enter transition and loads the menus when
     * the shared element transition ends. If transitionCompleted is already set, it loads the
     * menus immediately. Below API 21 or without an activity nothing is loaded. Returning true
     * lets the frame draw.
     */
    private void scheduleStartPostponedTransition(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (Build.VERSION.SDK_INT >= 21 && getActivity() != null) {
                    if (!transitionCompleted) {
                        getActivity().startPostponedEnterTransition();
                        getActivity().getWindow().getSharedElementEnterTransition().addListener(new
                                                                                                        Transition.TransitionListener() {
                                                                                                            @Override
                                                                                                            public void onTransitionStart(Transition
                                                                                                                                                  nextTransition) {
                                                                                                            }

                                                                                                            @Override
                                                                                                            public void onTransitionEnd(Transition transition) {
                                                                                                                // transitionCompleted is set after loading, so any
                                                                                                                // later pre-draw pass takes the direct loadMenus
                                                                                                                // branch.
                                                                                                                loadMenus();
                                                                                                                transitionCompleted = true;
                                                                                                            }

                                                                                                            @Override
                                                                                                            public void onTransitionCancel(Transition transition) {
                                                                                                            }

                                                                                                            @Override
                                                                                                            public void onTransitionPause(Transition transition) {
                                                                                                            }

                                                                                                            @Override
                                                                                                            public void onTransitionResume(Transition transition) {
                                                                                                            }
                                                                                                        });
                    } else {
                        loadMenus();
                    }
                }
                return true;
            }
        });
    }

    /**
     * verticalOffset is 0 with the header expanded and grows more negative as it collapses. With a
     * height of 600 and a minimum height of 150, the visible height 600 + offset falls below 300
     * once the offset passes -300. The title then appears and the icons turn white. Above that
     * point, the title hides and the icons stay white, or turn black when useDarkIcons has been
     * cleared. The navigation icon always gets the same tint as the info button.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int titleColor = ContextCompat.getColor(FoodpandaApplication.getAppContext(), R.color.white);
        if (collapsingToolbar.getHeight() + (verticalOffset) < (2 * ViewCompat.getMinimumHeight(collapsingToolbar))) {
            titleView.setText(vendor.getName());
            titleView.setVisibility(View.VISIBLE);
            infoButton.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            if (!useDarkIcons) {
                titleColor = ContextCompat.getColor(getContext(), R.color.black);
            }
            infoButton.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
            titleView.setVisibility(View.GONE);
        }
        if(toolbar != null ){
            Drawable drawable = toolbar.getNavigationIcon();
            drawable.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Hides the host activity's own toolbar and inflates menu_layout_restaurant into this
     * fragment's toolbar, providing the info button and title view used by onOffsetChanged. The
     * collapsing title is disabled so only that custom title shows, and the toolbar becomes the
     * support action bar with an up arrow and no built-in title. The casts require the host to be
     * of both activity types used here.
     */
    private void setupToolbar() {
        FoodPandaActivity foodPandaActivity = (FoodPandaActivity) getActivity();
        foodPandaActivity.hideToolbar();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_layout_restaurant, toolbar, false);
        infoButton = (ImageView) view.findViewById(R.id.action_info);
        infoButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title);
        toolbar.addView(view);
        collapsingToolbar.setTitleEnabled(false);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    /**
     * Runs only when the vendor's metadata marks express delivery as available. The title uses the
     * delivery time range. The rules text depends on the country's express flag: either the rules
     * with the range and the formatted maximum express order amount, or the no-guarantee text.
     */
    private void setupExpressDelivery(Vendor vendor) {
        if (vendor.getMetadata() != null && vendor.getMetadata().isExpressDeliveryAvailable() && expressLayout != null) {
            expressLayout.setVisibility(View.VISIBLE);
            expressLayout.setOnClickListener(this);

            FoodPandaTextView expressTitle = (FoodPandaTextView) expressLayout.findViewById(R.id.expressTitleTextView);
            expressTitle.setCustomTextFormat(R.string.NEXTGEN_EXP_X_MINUTES_DELIVERY, vendor.getMinimumDeliveryTimeRange());

            FoodPandaTextView expressText = (FoodPandaTextView) expressLayout.findViewById(R.id.expressTextView);
            if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isExpress()) {
                expressText.setCustomTextFormat(R.string.NEXTGEN_EXP_RULES_DESC, vendor.getMinimumDeliveryTimeRange(), ViewUtils.formatPrice(Double.valueOf(vendor
                        .maximumExpressOrderAmount)));
            } else {
                expressText.setCustomText(R.string.NEXTGEN_EXP_RULES_NO_GUARANTEE);
            }

            expressArrow = (ImageView) expressLayout.findViewById(R.id.expressArrow);
            expressExpandedView = expressLayout.findViewById(R.id.expressExpandedView);
            // The expanded view's height is only known at its first pre-draw; it is passed to
            // expressToggle with 0 as the other bound before setCollapsed runs. Returning false
            // cancels this frame, so the view is drawn only after that state is applied.
            expressExpandedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    expressExpandedView.getViewTreeObserver().removeOnPreDrawListener(this);
                    expressToggle.configure(0, expressExpandedView.getHeight(), expressExpandedView.getLayoutParams().height, true);
                    expressToggle.setCollapsed(expressExpandedView, expressArrow, false);
                    return false;
                }
            });
        }
    }

    /**
     * Shows only the first deal. With a null or empty deal list it returns at once and leaves
     * dealsLayout as the layout file set it. An empty name, description or end date hides its own
     * text view.
     */
    private void setupDeals(Vendor vendor) {
        if (vendor.getDeals() == null || vendor.getDeals().size() <= 0) {
            return;
        }
        Deal deal = vendor.getDeals().get(0);
        if (dealsLayout != null) {
            dealsLayout.setVisibility(View.VISIBLE);
            dealsLayout.setOnClickListener(this);

            FoodPandaTextView title = (FoodPandaTextView) dealsLayout.findViewById(R.id.dealTitleTextView);
            if (TextUtils.isEmpty(deal.getName())) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(deal.getName());
            }


            FoodPandaTextView content = (FoodPandaTextView) dealsLayout.findViewById(R.id.dealTextView);
            FoodPandaTextView endDate = (FoodPandaTextView) dealsLayout.findViewById(R.id.dealsEndDate);
            if (TextUtils.isEmpty(deal.getDescription())) {
                content.setVisibility(View.GONE);
            } else {
                content.setText(deal.getDescription());
            }
            if (TextUtils.isEmpty(deal.getEndDate())) {
                endDate.setVisibility(View.GONE);
            } else {
                endDate.setCustomTextFormat(R.string.NEXTGEN_DISCOUNT_EXPIRES, deal.getEndDate());
            }

            dealsArrow = (ImageView) dealsLayout.findViewById(R.id.dealsExpressArrow);
            dealExpandedView = dealsLayout.findViewById(R.id.dealExpandedView);
            // Same measure-then-configure step as the express panel, applied to dealsToggle and
            // the deal's expanded view.
            dealExpandedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    dealExpandedView.getViewTreeObserver().removeOnPreDrawListener(this);
                    dealsToggle.configure(0, dealExpandedView.getHeight(), dealExpandedView.getLayoutParams().height, true);
                    dealsToggle.setCollapsed(dealExpandedView, dealsArrow, false);
                    return false;
                }
            });
        }
    }

    /**
     * Called either with the vendor already held or with the fetched one from VendorCallback. It
     * hides the loading view, restores the info button and builds both panels before the pager.
     * The lookup loop keeps the last matching index, so a category id listed twice selects its
     * later position, and an id with no match leaves position 0. Example: categoryId 12 found at
     * index 3 opens the pager on the fourth tab.
     */
    private void showVendor(Vendor vendor) {
        this.vendor = vendor;
        loadingView.setVisibility(View.GONE);
        infoButton.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout.setElevation(10);
        }
        setupExpressDelivery(this.vendor);
        setupDeals(this.vendor);
        ArrayList<Menu> menus = this.vendor.getMenus();
        // The flag is true for an unavailable vendor, so getMenuCategories then skips the
        // open-hours check.
        ArrayList<MenuCategory> categories = getMenuCategories(menus, !vendor.isDeliveryOrPickupAvailable());
        int desiredMenuCategoryPosition = 0;
        int length = categories.size();
        if (categoryId != 0) {
            for (int i = 0; i < length; i++) {
                if (categoryId == categories.get(i).getId()) {
                    desiredMenuCategoryPosition = i;
                }
            }
        }

        // An available vendor shows only menus available at the delivery time, and with none it
        // falls back to the menu fragment. An unavailable vendor shows every menu so it can still
        // be browsed. The preselected position is looked up in the list that is shown.
        if (vendor.isDeliveryOrPickupAvailable()) {
            if (!categories.isEmpty()) {
                setupPager(categories);
                viewPager.setCurrentItem(desiredMenuCategoryPosition);
            } else {
                ((RestaurantActivity) getActivity()).showMenuFragment(false);
            }
        } else {
            setupPager(categories);
            viewPager.setCurrentItem(desiredMenuCategoryPosition);
        }
        // Writing the vendor, menus included, back to the cart means a later onCreateView reads it
        // from the cart, and loadMenus then skips the request.
        ShoppingCart.currentOrNew();
        ShoppingCart.updateVendor(this.vendor);
    }

    /**
     * Collects, in menu order, the categories of each menu open in the vendor's time zone, or of
     * every menu when the flag is true. Each category's label is set to its menu's name, which
     * changes the category objects held by the vendor. The result can be empty, which showVendor
     * handles for available vendors.
     */
    private ArrayList<MenuCategory> getMenuCategories(ArrayList<Menu> menus, boolean checkAvalibilityFlag) {
        ArrayList<MenuCategory> categories = new ArrayList<>();
        for (Menu menu : menus) {
            if (menu.isOpenInTimeZone(ViewUtils.getVendorTimeZoneId(vendor)) || checkAvalibilityFlag) {
                ArrayList<MenuCategory> groupedCategories = menu.getMenuCategories();
                for (MenuCategory category : groupedCategories) {
                    category.setLabel(menu.getName());
                    categories.add(category);
                }
            }
        }
        return categories;
    }

    /**
     * Pages are created through the child fragment manager. The offscreen limit keeps two pages on
     * each side of the current one alive, and setupWithViewPager makes the tabs follow the
     * adapter's pages.
     */
    private void setupPager(ArrayList<MenuCategory> categories) {
        pagerAdapter = new MenuCategoryPagerAdapter(FoodpandaApplication.getAppContext(), getChildFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Click listeners for the deal and express panels are set only in setupDeals and
     * setupExpressDelivery, which also assign the expanded views and arrows used here. Each panel
     * collapses when its expanded view is shown and expands otherwise, and only expanding the
     * express panel is tracked. The info button opens the menu fragment with true. The rating
     * opens the reviews dialog only when the vendor has at least one review, starting with an
     * empty review list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dealsLayout) {
            if (dealExpandedView.isShown()) {
                dealsToggle.collapse(dealExpandedView, dealsArrow);
            } else {
                dealsToggle.expand(dealExpandedView, dealsArrow);
            }
        } else if (id == R.id.expressLayout) {
            if (expressExpandedView.isShown()) {
                expressToggle.collapse(expressExpandedView, expressArrow);
            } else {
                expressToggle.expand(expressExpandedView, expressArrow);
                TrackingHelper.trackFinish();
            }
        } else if (id == R.id.action_info) {
            ((RestaurantActivity) getActivity()).showMenuFragment(true);
        } else if (id == R.id.rating_text) {
            if (vendor != null && vendor.getReviewCount() > 0) {
                FragmentManager childFragmentManager = getChildFragmentManager();
                ReviewsDialogFragment reviewsDialogFragment = ReviewsDialogFragment.newInstance(new ArrayList<Review>(),
                        vendor.getReviewCount(), vendor.getId());
                showDialog(reviewsDialogFragment, "ReviewsDialogFragment", childFragmentManager);
            }
        }
    }

    /**
     * Receives the result of the VendorByIdRequest sent by loadMenus. Both replies act only while
     * the fragment is attached.
     */
    class VendorCallback implements ResponseListener<Vendor> {
        private VendorCallback() {
        }

        /**
         * A null vendor is ignored. The fetched vendor takes the open flag of the vendor it
         * replaces before showVendor runs, so the open state shown in the header is kept. The cart
         * wizard dialog appears only while it is still pending.
         */
        @Override
        public void onSuccess(Vendor vendor) {
            if (isAdded() && !isDetached() && vendor != null) {
                showVendorMessages();
                TrackingHelper.trackVendorView(vendor);
                if (PreferencesStore.isCategoriesWizardPending()) {
                    CartWizardDialog dialog = CartWizardDialog.newInstance(2);
                    showDialog(dialog, dialog.getClass().getSimpleName(), getChildFragmentManager());
                }
                vendor.setOpen(RestaurantCategoriesFragment.this.vendor.isOpen());
                showVendor(vendor);
            }
        }

        /**
         * On failure the loading view is hidden and the info button restored, but no pager is
         * built.
         */
        @Override
        public void onError(VolleyError error) {
            if (isAdded() && !isDetached()) {
                loadingView.setVisibility(View.GONE);
                infoButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
