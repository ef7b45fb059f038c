/*
 * Forms the shared frame for checkout steps. It inflates a base layout with a next button and
 * inserts the subclass's content view into it. The parent fragment or activity becomes the
 * CartViewModel callbacks in onAttach, and cart result events reach subclasses through
 * onCartError. Navigation goes through callbacks.showVoucher, and helper methods decide express
 * delivery eligibility and wallet use from the current ShoppingCart and the country configuration.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaButton;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.data.models.vendors.Vendor;

public abstract class CheckoutStep extends TitledFragment {

    /**
     * Nulled in onDestroyView; hideNextButton and showNextButton use it without a check, so they
     * work only while the view exists.
     */
    public FoodPandaButton nextButton;
    /**
     * Null when neither the parent fragment nor the activity implements CartViewModel, and after
     * onDetach.
     */
    private CartContract.CartViewModel callbacks;

    /**
     * Final, so every step gets the same frame, with the subclass view placed inside it.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.new_checkout_base_layout, container, false);

        nextButton = (FoodPandaButton) layout.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextButtonClick();
            }
        });

        LinearLayout contentContainer = (LinearLayout) layout.findViewById(R.id.containerView);
        View contentView = createContentView(inflater, contentContainer, savedInstanceState);
        // A view can have only one parent, and adding it again while attached would throw.
        if (contentView.getParent() != null) {
            // Detach the content view if it was already attached on inflation
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Height 0 with weight 1 lets the content take the space left over by its siblings.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        // Index childCount - 1 places the content before the container's last existing child; in
        // an empty container, -1 appends it.
        contentContainer.addView(contentView, contentContainer.getChildCount() - 1, params);

        // Runs after createContentView, so the label and visibility hooks see the fields the
        // subclass set there.
        configureNextButton(getNextButtonLabel(), isNextButtonEnabled(), isNextButtonVisible());

        return layout;
    }

    protected final void configureNextButton(int buttonLabel, boolean isEnabled, boolean visible) {
        if (nextButton != null) {
            nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            nextButton.setText(LocalizedStrings.getInstance().translate(getActivity(), null, null, buttonLabel));
        }
    }

    protected boolean isNextButtonVisible() {
        return true;
    }

    public void hideNextButton() {
        nextButton.setVisibility(View.GONE);
    }

    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        nextButton = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);


        // The parent fragment takes precedence over the activity.
        if (getParentFragment() instanceof CartContract.CartViewModel) {
            this.callbacks = (CartContract.CartViewModel) getParentFragment();
        } else if (getActivity() instanceof CartContract.CartViewModel) {
            this.callbacks = (CartContract.CartViewModel) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (callbacks != null) {
            // Turns on the parent's loading state when the step asks for a refresh at start;
            // subclasses can override shouldRefreshOnStart to turn it off.
            callbacks.setLoading(shouldRefreshOnStart());
        }
    }

    protected boolean shouldRefreshOnStart() {
        return true;
    }

    @Override
    public void onDetach() {
        callbacks = null;
        super.onDetach();
    }

    /**
     * A null event still calls onCartError, with both arguments null, so implementations must
     * accept nulls.
     */
    public void onEvent(CartResponseResult responseResult){
        if (responseResult != null) {
            onCartError(responseResult.response, responseResult.error);
        } else {
            onCartError(null, null);
        }
    }

    protected abstract void onCartError(ShoppingCartResponse response, VolleyError error);

    /**
     * Returns false when there are no callbacks, in which case nothing happened.
     */
    protected boolean navigateNext() {
        if (callbacks != null) {
            callbacks.showVoucher(this);
        }
        return callbacks != null;
    }

    public CartContract.CartViewModel getCallbacks() {
        return callbacks;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void onNextButtonClick();

    protected abstract int getNextButtonLabel();

    protected abstract boolean isNextButtonEnabled();

    protected final void refreshNextButton() {
        if (nextButton != null) {
            configureNextButton(getNextButtonLabel(), isNextButtonEnabled(), isNextButtonVisible());
        }
    }

    /**
     * A null response counts as express-capable, so isDeliveryAllowed alone decides in that case.
     */
    protected boolean canProceed(ShoppingCartResponse shoppingCartResponse) {
        return (shoppingCartResponse == null || shoppingCartResponse.expressDeliveryAvailable) && isDeliveryAllowed(shoppingCartResponse);
    }

    protected boolean isDeliveryAllowed(ShoppingCartResponse shoppingCartResponse) {
        // A pickup order never allows delivery, whatever the vendor.
        return !"pickup".equalsIgnoreCase(ShoppingCart.currentOrNew().getExpeditionType())
                && isVendorEligible(shoppingCartResponse);
    }

    /**
     * Example: in an express country with all products available and the vendor offering express,
     * a total of 30 against a maximum of 25 gives false. A total of 20 with a payment type that is
     * not express eligible also gives false. A null response or vendor gives false.
     */
    protected boolean isVendorEligible(ShoppingCartResponse shoppingCartResponse) {
        boolean vendorEligible = false;
        Vendor vendor = ShoppingCart.currentOrNew().getVendor();
        if (shoppingCartResponse != null && vendor != null) {
            ApiConfiguration configuration = CustomerSession.getCountryDataOrDefault().getApiConfiguration();
            if (configuration.isExpress()) {
                boolean eligibleFromBackend = CheckoutUtils.isAllProductsAvailable(shoppingCartResponse)
                        && vendor.getMetadata().isExpressDeliveryAvailable()
                        && shoppingCartResponse.totalValue <= vendor.maximumExpressOrderAmount;
                if (ShoppingCart.getCurrent() == null || ShoppingCart.getCurrent().getPaymentType() == null) {
                    vendorEligible = eligibleFromBackend;
                } else {
                    vendorEligible = ShoppingCart.getCurrent().getPaymentType().expressDeliveryEligible && eligibleFromBackend;
                }
            } else {
                // No express availability according to country configuration
                vendorEligible = vendor.getMetadata().isExpressDeliveryAvailable();
            }
        }
        return vendorEligible;
    }

    protected ShoppingCartResponse getCartResponse() {
        if (callbacks != null) {
            return callbacks.getCartResponse();
        } else {
            return null;
        }
    }

    /**
     * True when the cart's payment type is wallet eligible, or when
     * ShoppingCart.hasPayableMethod() holds.
     */
    protected boolean usesCredits() {
        return (ShoppingCart.currentOrNew().getPaymentType() != null && ShoppingCart.currentOrNew().getPaymentType().walletEligible)
                || ShoppingCart.hasPayableMethod();
    }
}
