package unnamed;

import android.animation.LayoutTransition;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.custom.views.FoodPandaButton;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.LastOrder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Asks for a star rating on the last order. After the stars settle it switches to a review form,
 * and submitting or skipping sends the review.
 */
public class VendorReviewDialog extends DialogFragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    /**
     * Six hours in production and ten minutes in staging, in milliseconds. Both fit in an int.
     */
    private static final int REVIEW_WINDOW_PRODUCTION = 6 * 60 * 60 * 1000;
    private static final int REVIEW_WINDOW_STAGING    = 10 * 60 * 1000;
    /**
     * Static and shared by every instance, so pending runnables must be removed by reference.
     */
    private static final Handler uiHandler = new Handler();
    private LastOrder lastOrder;
    private FoodPandaEditText reviewContentEdit;
    private FoodPandaEditText reviewTitleEdit;
    private FoodPandaTextView charCountView;
    private float selectedRating;
    private ViewGroup dialogRoot;
    private ViewGroup mainLayout;
    private ViewGroup bottomButtonLayout;
    private View centerAnchor;
    private FoodPandaTextView ratingSubtitle;
    private FPImageView logoImage;
    private FoodPandaButton sendButton;
    private View reviewLayout;
    private RatingBar ratingBar;
    List<View> viewsToHide = new ArrayList<>();
    List<View> viewsToShow = new ArrayList<>();

    private final TextWatcher charCountWatcher = new TextWatcher() {
        private static final int LIMIT = 250;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts typed characters. Past LIMIT (250) the label stops updating and keeps showing
            // 0.
            int allowedChars = s.length();
            if (allowedChars <= LIMIT) {
                charCountView.setCustomTextFormat(R.string.NEXTGEN_CHARACTERS_LEFT, new Object[]{String.valueOf(LIMIT - allowedChars)});
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Nothing to do here
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing to do here
        }
    };

    private final Runnable showConfirmation = new Runnable() {
        @Override
        public void run() {
            // Perform transition state unless it has been performed before
            if (!isSendButtonVisible()) {
                showConfirmationState();
            }
        }
    };

    private final ResponseListener<Void> submitListener = new ResponseListener<Void>() {
        @Override
        public void onResponse(Void response) {
            // Show toast to notify user the review was submitted successfully
            ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_REVIEW_ADDED);
            // Track review confirmation event
            TrackingHelper.storeCartItem((int) selectedRating, lastOrder.getCount(), lastOrder.getTitle());

            if (!isAdded() || isDetached()) {
                // in case of fragment is not attached anymore, ignores the response
                return;
            }
            // Dismiss dialog
            dismissAllowingStateLoss();
        }

        @Override
        public void onError(VolleyError error) {
            if (!isAdded() || isDetached()) {
                // in case of fragment is not attached anymore, ignores the response
                return;
            }
            // In case of error while submit the review, dismiss the dialog
            dismissAllowingStateLoss();
        }
    };

    public static void showIfEligible(String countryCode, BaseFragment fragment) {
        if (isEligible(countryCode)) {
            fragment.showDialog(new VendorReviewDialog(), null, fragment.getChildFragmentManager());
        }
    }

    /**
     * Eligible only when a last order exists, the review window has passed since it was placed,
     * and the given screen is the configured rating popup position, ignoring case.
     */
    private static boolean isEligible(String countryCode) {
        LastOrder lastOrder = CustomerSession.getLastOrder();
        if (lastOrder != null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long orderTime = lastOrder.getTimestamp();
            String currentCountryCode = getCurrentCountryCode();
            return isExpired(currentTime, orderTime) && isSameCountry(countryCode, currentCountryCode);
        }
        return false;
    }

    /**
     * Gets the screen the configuration shows the rating popup on ("search", "orders", "user", "deals")
     *
     * @return the popup position
     */
    private static String getCurrentCountryCode() {
        return CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getRatingPopupPosition();
    }

    private static boolean isExpired(long currentTime, long orderTime) {
        // With a production window and an order at time T, the dialog becomes eligible only after
        // T + 21,600,000 ms.
        return currentTime > orderTime + getReviewWindowMillis();
    }

    private static boolean isSameCountry(String countryCode, String cacheCountryCode) {
        // countryCode must not be null, or this throws.
        return countryCode.equalsIgnoreCase(cacheCountryCode);
    }

    private static int getReviewWindowMillis() {
        return "staging".equalsIgnoreCase(FoodpandaApplication.getEnvironment()) ? REVIEW_WINDOW_STAGING : REVIEW_WINDOW_PRODUCTION;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set style
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        // Get order data
        lastOrder = CustomerSession.getLastOrder();
        TrackingHelper.trackScreen("Vendor Review Screen");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Remove the stored last order
        CustomerSession.setLastOrder((LastOrder) null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Handles a last order that disappeared between the eligibility check and creation.
        if (lastOrder == null) {
            // No last order... skip dialog
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attachToRoot=false; the dialog fragment passes a null container, so the
        // view is not attached here.
        View rootView = inflater.inflate(R.layout.fragment_rating_dialog, container);

        if (lastOrder != null) {
            dialogRoot = (ViewGroup) rootView;
            centerAnchor = rootView.findViewById(R.id.rating_center_anchor);
            reviewLayout = rootView.findViewById(R.id.rating_review_layout);
            FoodPandaTextView skipButton = (FoodPandaTextView) rootView.findViewById(R.id.rating_skip_button);
            skipButton.setOnClickListener(this);
            ratingSubtitle = (FoodPandaTextView) rootView.findViewById(R.id.rating_subtitle_textview);
            ratingSubtitle.setCustomTextFormat(R.string.NEXTGEN_DID_YOU_ENJOY_LAST_ORDER_PARAM, new Object[]{lastOrder.getTitle()});
            logoImage = (FPImageView) rootView.findViewById(R.id.rating_logo_imageview);
            // Whatever getAddress returns is used as the logo image URL, with the receipt drawable
            // as placeholder.
            logoImage.setImageUrlWithPlaceholder(lastOrder.getAddress(), R.drawable.receipt, FPImageView.getDefaultImageLoader());
            charCountView = (FoodPandaTextView) rootView.findViewById(R.id.rating_char_count_textview);
            charCountView.setCustomTextFormat(R.string.NEXTGEN_CHARACTERS_LEFT, new Object[]{250});
            reviewContentEdit = (FoodPandaEditText) rootView.findViewById(R.id.rating_review_content_edittext);
            reviewContentEdit.addTextChangedListener(charCountWatcher);
            reviewTitleEdit = (FoodPandaEditText) rootView.findViewById(R.id.rating_review_title_edittext);
            sendButton = (FoodPandaButton) rootView.findViewById(R.id.rating_send_button);
            sendButton.setOnClickListener(this);
            ratingBar = (RatingBar) rootView.findViewById(R.id.rating_ratingbar);
            ratingBar.setOnRatingBarChangeListener(this);
            bottomButtonLayout = (ViewGroup) rootView.findViewById(R.id.rating_bottom_button_layout);
            mainLayout = (ViewGroup) rootView.findViewById(R.id.rating_main_layout);
            collectViewsToShow();
            collectViewsToHide();
        }
        return rootView;
    }

    private void collectViewsToShow() {
        viewsToShow.add(sendButton);
        viewsToShow.add(reviewLayout);
    }

    private void collectViewsToHide() {
        viewsToHide.add(centerAnchor);
    }

    @Override
    public void onClick(View v) {
        // Get id of clicked view
        int viewId = v.getId();

        if (viewId == R.id.rating_skip_button) {
            // Check if the send button is visible to know if the skip logic is that of tapping SKIP on first state
            // or tapping it on thank-you state
            if (isSendButtonVisible()) {
                // Triggered from tapping skip on thank-you state, thus the rating and review are submitted
                submitReview();
                // Track skip event
                AnalyticsTracker2.trackVendorReview("Vendor Review Confirmation Screen", lastOrder.getCount(), lastOrder.getCode(), "skip", selectedRating + "");
            } else {
                // Triggered from tapping skip on first state, thus simply dismiss dialog
                if (isAdded() && !isDetached()) {
                    dismissAllowingStateLoss();
                }
                // Track skip event
                AnalyticsTracker2.trackVendorReview("Vendor Review Screen", lastOrder.getCount(), lastOrder.getCode(), "skip", null);
            }
        } else if (viewId == R.id.rating_send_button) {
            // Submit the review
            submitReview();
            AnalyticsTracker2.trackVendorReview("Vendor Review Confirmation Screen", lastOrder.getCount(), lastOrder.getCode(), "review", selectedRating + "");
        }
    }

    private boolean isSendButtonVisible() {
        return sendButton.getVisibility() == View.VISIBLE;
    }

    private void submitReview() {
        // Obtain user data
        UserData userData = CustomerSession.getUserData();
        // Falls back to guest data. When neither has extras, the dialog is dismissed without
        // submitting.
        if (userData == null) {
            userData = CustomerSession.getGuestUserData();
        }

        // Ensure user data was obtained successfully
        if (userData != null && userData.getExtras() != null) {
            // Both values are cast to String and may be null when the keys are absent.
            String name = (String) userData.getExtras().get("first_name");
            String userId = (String) userData.getExtras().get("id");
            // Submit review
            new SubmitReviewRequest(lastOrder.getCode(), submitListener, null, name, userId, lastOrder.getCount(),
                    reviewTitleEdit.getText().toString(), reviewContentEdit.getText().toString(), (int) selectedRating).send();
        } else {
            // No user data available
            dismiss();
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        selectedRating = rating;
        // Track star rating event
        AnalyticsTracker2.trackVendorReview("Vendor Review Screen", lastOrder.getCount(), lastOrder.getCode(), "stars", selectedRating + "");
        // Remove previous runnable from thread queue
        uiHandler.removeCallbacks(showConfirmation);
        // Add runnable to thread queue if no other click is perfomed
        uiHandler.postDelayed(showConfirmation, 400);
    }

    private void showConfirmationState() {
        // The transition must begin before the visibility changes so they animate. Below KitKat,
        // LayoutTransition objects on the containers are used instead.
        applyLayoutTransition();
        hideReviewViews();
        showConfirmationViews();
        TrackingHelper.trackScreen("Vendor Review Confirmation Screen");
    }

    /**
     * Applies a transition to the layout changes being performed
     */
    private void applyLayoutTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Apply the begin delayed transition from the fragment root view
            TransitionManager.beginDelayedTransition(dialogRoot);
        } else {
            LayoutTransition layoutTransition = new LayoutTransition();
            mainLayout.setLayoutTransition(layoutTransition);
            bottomButtonLayout.setLayoutTransition(layoutTransition);
        }

    }

    /**
     * Hides the views needed for review stage
     */
    private void hideReviewViews() {
        for (View view : viewsToHide) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the views needed for confirmation stage
     */
    private void showConfirmationViews() {
        for (View view : viewsToShow) {
            view.setVisibility(View.VISIBLE);
        }
    }

}
