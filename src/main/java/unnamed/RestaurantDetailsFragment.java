/*
 * Restaurant info screen that fills a collapsing header and a details page for one vendor. The
 * vendor comes from the "vendor" argument or, failing that, from the current cart; with no vendor
 * the activity is finished. onCreateView binds the header and either requests the vendor details
 * or binds them at once. bindVendorDetails fills description, payment types, opening and pickup
 * hours, then requests the first reviews, and ReviewsCallback renders them. onActivityCreated adds
 * the address and map and opens a closed dialog when the metadata reports neither delivery nor
 * pickup. onOffsetChanged switches the toolbar title and icon tint as the header collapses.
 */
package unnamed;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.FPClosedDialogActivity;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.custom.views.BudgetView;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.Review;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.global.foodpanda.android.data.models.vendors.VendorOpening;

import java.util.ArrayList;
import java.util.List;

public class RestaurantDetailsFragment extends BaseFragment
implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    // The number of reviews to load
    private static final int MAX_REVIEWS      = 5;
    // Multiple of the toolbar's minimum height below which the toolbar title shows
    private static final int TITLE_SHOW_THRESHOLD = 2;

    private TextView titleView;
    private Toolbar toolbar;
    private View imageContainer;
    private View toolbarPlacebo;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView headerImage;
    private FoodPandaTextView descriptionView;
    private View descriptionContainer;
    private View openingHoursLayout;
    private ViewGroup paymentTypesContainer;
    private LinearLayout reviewLayout;
    /**
     * Stays null until the first non-empty page of reviews arrives in ReviewsCallback.
     */
    private ArrayList<Review> reviews;
    /**
     * Total count the server reports, which can be larger than the reviews held here; passed on to
     * the reviews dialog.
     */
    private int totalReviewsCount = 0;
    /**
     * Set once in onCreate and read by every bind method; when it is null, onActivityCreated
     * finishes the activity.
     */
    private Vendor vendor;
    private RecyclerView openingHoursList;
    private RecyclerView pickupHoursList;

    /**
     * Cleared by hideHeaderImage; onOffsetChanged reads it to keep black icons while the header is
     * expanded without an image.
     */
    private boolean headerImageShown = true;
    private View pickupHoursContainer;

    /*
     * LIFECYCLE
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable options menu
        setHasOptionsMenu(true);

        // Initialize vendor object
        Bundle args = getArguments();
        // An explicit "vendor" argument takes precedence over the vendor of the current cart.
        if(args != null && args.containsKey("vendor")){
            vendor = args.getParcelable("vendor");
        } else  if(ShoppingCart.getCurrent() != null) {
            //get vendor from current cart
            vendor = ShoppingCart.getCurrent().getVendor();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restaurant always need to have vendor details
        if (vendor != null) {

            // Runs after onCreateView, so getView() already returns the inflated layout.
            bindVendor(getView(), vendor, savedInstanceState);

            // Missing metadata counts as open. Only metadata that reports neither delivery nor
            // pickup right now triggers the closed dialog.
            if (vendor.getMetadata() != null && !vendor.getMetadata().isDeliveryOrPickupAvailable()) {
                // If the restaurant closed then trigger activity to show closed dialog
                ((RestaurantActivity)getActivity()).setExitPending(true);
                Intent intent = new Intent(FoodpandaApplication.getAppContext(), FPClosedDialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("FP_restaurant_name", vendor.name);
                intent.putExtras(bundle);
                // NEW_TASK is needed because the dialog activity is started from the application
                // context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                FoodpandaApplication.getAppContext().startActivity(intent);
            }

        } else {
            // With neither an argument nor a cart vendor, the screen has nothing to show.
            getActivity().finish();
        }
    }

    /**
     * Lets the RestaurantActivity rebuild its own toolbar once this fragment's toolbar view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((RestaurantActivity) getActivity()).updateToolbar();
    }

    /**
     * The map is added only when the vendor has both a latitude and a longitude.
     */
    private void bindVendor(View view, Vendor vendor, Bundle savedInstanceState) {
        if (vendor != null) {

            // Set location
            ((FoodPandaTextView) view.findViewById(R.id.textViewLocation)).setText(buildAddress());

            // Set map
            if (vendor.getLatitude() != null && vendor.getLongitude() != null){
                setupMap(view, vendor, savedInstanceState);
            }

        }

    }

    /**
     * Builds the vendor address for display.
     * @return the address as {@link String}
     */
    private String buildAddress() {
        // Joins the parts with ", ". For example, city "X", an empty post code and the address
        // "Main St" give "X, Main St". With no city, the result starts with the separator, as in
        // ", 10115".
        String builtAddress = "";

        if (vendor.city != null) {
            builtAddress = vendor.city.getName();
        }
        if (!TextUtils.isEmpty(vendor.postCode)) {
            builtAddress += ", " + vendor.postCode;
        }
        if (!TextUtils.isEmpty(vendor.address)) {
            // Concatenation turns the Spanned from fromHtml into its plain text, so HTML tags and
            // entities in the address are stripped.
            builtAddress += ", " + Html.fromHtml(vendor.address);
        }
        return builtAddress;
    }

    /*
     * VIEW OPERATIONS
     */
    private void setupMap(View view, Vendor vendor, Bundle savedInstanceState){
        if (vendor != null) {

            // Add the map fragment only on a fresh start
            if (savedInstanceState == null) {
                // On a restore, the fragment manager recreates the map fragment itself, so adding
                // it again here would stack a second copy.
                addFragment(R.id.containerMapFragment, VendorMapFragment.newInstance(vendor), false);
            }
            // The container is made visible on every call, including a restore.
            view.findViewById(R.id.containerMapFragment).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_restaurant_details, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.header);
        // The offset listener reads titleView and toolbar, which setupToolbar sets below before
        // any layout pass can fire it.
        appBarLayout.addOnOffsetChangedListener(this);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        // Colour the collapsing toolbar fades to once the header image scrolls away.
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(getContext(), R.color.action_bar_bkg));
        imageContainer = rootView.findViewById(R.id.image_container);

        // Setup toolbar
        setupToolbar();

        TextView minMinutesRestaurant = (TextView) rootView.findViewById(R.id.min_order_delivery_info);
        TextView restaurantName = (TextView) rootView.findViewById(R.id.restaurant_name);
        TextView minutesTimeRestaurant = (TextView) rootView.findViewById(R.id.min_order_delivery_time);

        TextView ratingText = (TextView) rootView.findViewById(R.id.rating_text);
        ratingText.setOnClickListener(this);

        TextView ratingTextValue = (TextView) rootView.findViewById(R.id.rating_text_value);
        TextView ratingTextCount = (TextView) rootView.findViewById(R.id.rating_text_count);
        TextView kitchen = (TextView) rootView.findViewById(R.id.vendor_info);
        BudgetView priceRange = (BudgetView) rootView.findViewById(R.id.vendor_budget_info);
        View deliveryTimeRange = rootView.findViewById(R.id.delivery_range_container);
        TextView textViewDeliveryTimeRange = (TextView) rootView.findViewById(R.id.range_dt);

        headerImage = (ImageView) rootView.findViewById(R.id.header_image);
        FoodPandaTextView readMore = (FoodPandaTextView) rootView.findViewById(R.id.textViewReviewReadMore);
        descriptionContainer = rootView.findViewById(R.id.description_container);
        descriptionView = (FoodPandaTextView) rootView.findViewById(R.id.descriptionVendor);
        openingHoursLayout = rootView.findViewById(R.id.openingHoursLayout);
        pickupHoursList =  (RecyclerView) rootView.findViewById(R.id.pickup_hours_list);
        // Both hour lists use plain vertical layout managers, built with the application context.
        pickupHoursList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        openingHoursList = (RecyclerView) rootView.findViewById(R.id.opening_hours_list);
        openingHoursList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        pickupHoursContainer = rootView.findViewById(R.id.pickup_hours_main_container);
        paymentTypesContainer = (ViewGroup) rootView.findViewById(R.id.containerPaymentTypes);
        reviewLayout = (LinearLayout) rootView.findViewById(R.id.reviewLayout);
        toolbarPlacebo = rootView.findViewById(R.id.toolbar_placebo);

        // Set listeners
        readMore.setOnClickListener(this);

        // Bind vendor
        if(vendor != null) {

            // An open vendor shows the delivery time range container and hides the minutes text. A
            // closed one fills the minutes text through the NEXTGEN_MIN format and leaves the
            // range container in its layout state.
            if(vendor.isOpen()) {
                deliveryTimeRange.setVisibility(View.VISIBLE);
                textViewDeliveryTimeRange.setText(vendor.getMinimumDeliveryTimeRange());
                minutesTimeRestaurant.setVisibility(View.GONE);
            } else{
                minutesTimeRestaurant.setText(String.format(getString(R.string.NEXTGEN_MIN),vendor.getMinimumDeliveryTimeRange()));
            }
            minMinutesRestaurant.setText(String.format(LocalizedStrings.getInstance().translateKey(getContext(), null, getString(R.string.NEXTGEN_MIN_ORDER_DELIVERY_FEE)), vendor.getFormattedMinimumOrderAmount(), vendor.getFormattedDeliveryFee()));
            restaurantName.setText(vendor.getName());
            // A rating of exactly 0.0 counts as no rating and hides all three rating views. A
            // rating of 4.5 with 120 reviews shows "4.5 • ", "4.5" and "(120)".
            if(vendor.getRating()!=0.0) {
                ratingText.setText(String.valueOf(vendor.getRating()) + " \u2022 ");
                ratingTextValue.setText(String.valueOf(vendor.getRating()));
                ratingTextCount.setText("("+vendor.getReviewCount()+")");
            }else{
                ratingTextValue.setVisibility(View.GONE);
                ratingTextCount.setVisibility(View.GONE);
                ratingText.setVisibility(View.GONE);
            }
            priceRange.setBudget(vendor.getBudget());
            kitchen.setText("\u2022 "+ vendor.getCuisineLabel());

            // Load header image from url
            if (vendor.isOpen()) {
                // The header image is fetched only for open vendors; closed vendors go straight to
                // hideHeaderImage.
                String imageUrl = new ImageUrlBuilder().withSizeParams(vendor.getLogo());
                FPImageView.getDefaultImageLoader().get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader may call this first with isImmediate true and a
                        // null bitmap, then again with the loaded one, so the image can be set
                        // twice.
                        headerImage.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideHeaderImage();
                    }
                });
            } else {
                hideHeaderImage();
            }

            // Load additional vendor data
            if (vendor.getMetadata() == null || vendor.getMetadata().getOpeningHours() == null) {

                // Retrieve delivery area that have to be used in the request
                Area area = CustomerSession.getCountryDataOrDefault().getEffectiveArea();

                // Create request
                VendorDetailsRequest request = new VendorDetailsRequest(vendor, area, this, vendorListener);

                // Send request
                request.send();
            } else {
                // Details are already available
                bindVendorDetails();
            }

        }

        return rootView;
    }

    /**
     * Hides header image when is not available
     */
    private void hideHeaderImage() {
        imageContainer.setVisibility(View.GONE);
        // Recorded so later offset changes keep the icons black instead of white.
        headerImageShown = false;
        toolbarPlacebo.setVisibility(View.VISIBLE);

        // Toolbar could be null
        if (toolbar != null) {
            // Set dark icon color
            toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(FoodpandaApplication.getAppContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Binds the vendor details and loads the first reviews.
     */
    private void bindVendorDetails() {
        // Bind description textview
        bindDescription();

        // Bind payment types
        bindPaymentTypes();

        // Bind opening hours
        bindOpeningHours();

        // Bind pickup hours
        bindPickupHours();

        // Load first N reviews
        applyRequest(new ReviewsRequest(vendor.getId(), MAX_REVIEWS, 0, this, new ReviewsCallback()));

    }

    /**
     * Both a null and an empty description hide the whole description block.
     */
    private void bindDescription() {
        // Set vendor description
        if (vendor.getDescription() != null && !vendor.getDescription().isEmpty()) {
            descriptionContainer.setVisibility(View.VISIBLE);
            descriptionView.setText(Html.fromHtml(vendor.getDescription()));
        } else {
            descriptionContainer.setVisibility(View.GONE);
        }
    }

    private void bindPaymentTypes() {
        // Set vendor payment types
        LayoutInflater inflater = LayoutInflater.from(FoodpandaApplication.getAppContext());
        // A null list adds nothing. Entries whose code equals "no_payment", ignoring case, are
        // skipped. Each remaining type inflates one row that is appended to paymentTypesContainer.
        if (vendor.getPaymentTypes() != null) {
            for (PaymentType paymentType : vendor.getPaymentTypes() ) {
                // Skip not existing payment type
                if ("no_payment".equalsIgnoreCase(paymentType.paymentTypeCode)) {
                    continue;
                }
                // Create payment layout
                ViewGroup container = (ViewGroup) inflater.inflate(R.layout.adapter_payment_type, paymentTypesContainer, false);
                // Prepare textview
                FoodPandaTextView textView = (FoodPandaTextView) container.findViewById(R.id.textViewPaymentType);
                textView.setText(paymentType.paymentName);
                // Add to container
                paymentTypesContainer.addView(container);
            }
        }
    }

    /**
     * Opening hours are shown whenever the metadata has a list, even an empty one; otherwise the
     * section is hidden.
     */
    private void bindOpeningHours(){
        if(vendor != null && vendor.getMetadata() != null
                && vendor.getMetadata().getOpeningHours() != null) {
            List<VendorOpening> openingList = vendor.getMetadata().getOpeningHours();

            openingHoursLayout.setVisibility(View.VISIBLE);
            OpeningHoursAdapter adapter = new OpeningHoursAdapter(getContext(), openingList);
            openingHoursList.setAdapter(adapter);
        } else{
            openingHoursLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Unlike opening hours, pickup hours also need isPickupAvailable to be true before they are
     * shown.
     */
    private void bindPickupHours(){
        if(vendor != null && vendor.getMetadata() != null
                && vendor.getMetadata().getPickupHours() != null && vendor.getMetadata().isPickupAvailable()
                ){
            List<VendorOpening> openingList = vendor.getMetadata().getPickupHours();
            pickupHoursContainer.setVisibility(View.VISIBLE);
            OpeningHoursAdapter adapter = new OpeningHoursAdapter(getContext(), openingList);
            pickupHoursList.setAdapter(adapter);
        } else{
            pickupHoursContainer.setVisibility(View.GONE);
        }
    }


    private void renderReviews() {
        // Existing rows are cleared first, so a second response replaces the list instead of
        // adding to it.
        reviewLayout.removeAllViews();
        // An empty list leaves the container empty and keeps its previous visibility.
        if (!reviews.isEmpty()) {
            for (Review review: reviews) {
                // Prepare inflation
                ConstraintLayout reviewLayout = (ConstraintLayout) LayoutInflater.from(getActivity()).inflate(R.layout.review_layout, this.reviewLayout, false);
                FoodPandaTextView textViewName = (FoodPandaTextView) reviewLayout.findViewById(R.id.textViewName);
                FoodPandaTextView textViewDate = (FoodPandaTextView) reviewLayout.findViewById(R.id.textViewDate);
                RatingBar ratingBar = (RatingBar) reviewLayout.findViewById(R.id.ratingBar);
                FoodPandaTextView textViewReviewComment = (FoodPandaTextView) reviewLayout.findViewById(R.id.textViewComment);
                FoodPandaTextView textViewReviewTitle = (FoodPandaTextView) reviewLayout.findViewById(R.id.textViewCommentTitle);
                // Bind data to view
                if (review != null) {
                    textViewName.setText(review.customerName);
                    // Dates are formatted with the static format shared with ReviewAdapter.
                    textViewDate.setText(ReviewAdapter.dateFormat.format(review.reviewDate));
                    ratingBar.setRating(review.rating);
                    // Check if the review has content
                    if (TextUtils.isEmpty(review.comment)) {
                        // The review has no content
                        textViewReviewComment.setVisibility(View.GONE);
                    } else {
                        // The review has a content
                        textViewReviewComment.setText(review.comment);
                        textViewReviewComment.setVisibility(View.VISIBLE);
                    }

                    // Check if the review has title
                    if (TextUtils.isEmpty(review.title)) {
                        // The review has no title
                        textViewReviewTitle.setVisibility(View.GONE);
                    } else {
                        // The review has a title
                        textViewReviewTitle.setText(review.title);
                        textViewReviewTitle.setVisibility(View.VISIBLE);
                    }
                }
                // Set an id
                reviewLayout.setId(ViewUtils.hashColor(null));
                // Set tag
                reviewLayout.setTag(review.toString());
                // Add to parent view
                this.reviewLayout.addView(reviewLayout);
            }
            // Show all reviews
            this.reviewLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getScreenName() {
        return RestaurantDetailsFragment.class.getSimpleName();
    }

    /*
     * CALLBACKS
     */

    private ResponseListener<Vendor> vendorListener = new ResponseListener<Vendor>() {
        @Override
        public void onResponse(Vendor response) {
            // Any non-null response triggers bindVendorDetails, which reads the vendor field. On
            // an error the detail sections keep their layout state and no reviews are requested.
            if (response != null) {
                bindVendorDetails();
            }
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    /**
     * Handles the reply to the first reviews page requested in bindVendorDetails.
     */
    class ReviewsCallback implements ResponseListener<PagedResponse<Review>>{
        private ReviewsCallback() {
        }

        @Override
        public void onResponse(PagedResponse<Review> paginatedResponse) {
            // The fragment may have left the screen while the request was in flight; touching the
            // views then would fail.
            if (!isAdded() || isDetached()) {
                // A response must be ignored if the fragment is not attached anymore
                return;
            }
            // A null or empty page leaves the earlier reviews and the count unchanged.
            if(paginatedResponse != null && paginatedResponse.getItems() != null && !paginatedResponse.getItems().isEmpty()) {
                reviews = paginatedResponse.getItems();
                // The available count, not the page size, is kept for the dialog. For example, 5
                // shown reviews may report 37 available.
                totalReviewsCount = paginatedResponse.getAvailableCount();
                renderReviews();
            }
        }

        @Override
        public void onError(VolleyError error) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only the read-more view opens the dialog, even though the rating text also uses this
        // listener.
        if (v.getId() == R.id.textViewReviewReadMore) {
            showReviewsDialog();
        }
    }

    /**
     * verticalOffset is 0 when the header is fully expanded and grows more negative as it
     * collapses.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Check if we have to change toolbar color if appbar collapsed
        int dstIconColor = ContextCompat.getColor(getContext(), R.color.white);

        // The title appears once the visible header height drops below twice the toolbar's minimum
        // height. For example, with a height of 600 and a minimum of 112 the limit is 224, so the
        // title shows once the offset passes -376.
        if (collapsingToolbar.getHeight() + verticalOffset < ViewCompat.getMinimumHeight(collapsingToolbar) * TITLE_SHOW_THRESHOLD) {
            // Show the vendor name in the custom toolbar title
            titleView.setText(vendor.getName());
            titleView.setVisibility(View.VISIBLE);

        } else {
            // Set black toolbar icons if the header image was hidden
            if (!headerImageShown) {
                // White icons are kept over the header image; without the image the icons stay
                // black while expanded.
                dstIconColor = ContextCompat.getColor(getContext(), R.color.black);
            }
            titleView.setVisibility(View.GONE);
        }
        // Toolbar could be null
        if (toolbar != null) {
            // The tint is applied again on every offset change, so it always matches the current
            // state.
            toolbar.getNavigationIcon().setColorFilter(dstIconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Needs toolbar and collapsingToolbar to be set already, which onCreateView does before
     * calling it.
     */
    private void setupToolbar() {
        ((FoodPandaActivity) getActivity()).updateToolbar();
        // Add custom toolbar content
        View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_menu, toolbar, false);
        // titleView becomes the only visible title, because both the collapsing title and the
        // action bar title are turned off below.
        titleView = (TextView) view.findViewById(R.id.title);
        // Add custom header view to the toolbar
        toolbar.addView(view);
        collapsingToolbar.setTitleEnabled(false);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Hide the default toolbar title
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Passes whatever reviews have loaded so far, which is null before the first non-empty
     * response, together with the total count.
     */
    private void showReviewsDialog() {
        // Get fragment manager
        FragmentManager fragmentManager = getChildFragmentManager();
        // Create and show dialog
        showDialog(ReviewsDialogFragment.newInstance(reviews, totalReviewsCount, vendor.getId()), "ReviewsDialogFragment", fragmentManager);
    }

}
