/*
 * Checkout step where the user picks delivery or pickup for the current cart. On each resume,
 * updateDeliveryOptions rebuilds the two radio-style rows from the vendor's metadata and the
 * latest cart response. It checks the row that matches the cart's expedition type and only then
 * attaches the change listener. A change writes the choice into the current ShoppingCart and moves
 * to the next step. onCartError rebinds the rows and updates the total.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.CheckableLinearLayout;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.RadioLinearLayout;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.text.NumberFormat;

public class DeliveryMethodFragment extends CheckoutStep implements RadioLinearLayout.OnCheckedIdChangeListener {

    /**
     * Returns a fresh instance on each call; no state is carried over.
     */
    public static DeliveryMethodFragment getVoucherState() {
        return new DeliveryMethodFragment();
    }

    private TextView cartTotalView;

    @Override
    protected String getScreenName() {
        return getString(R.string.NEXTGEN_DELIVERY_METHODS);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = this.getView();
        // getView can be null here, and updateDeliveryOptions then returns without showing
        // anything.
        updateDeliveryOptions(view);
    }

    /**
     * Shows the delivery and pickup options of the current vendor and checks the selected one.
     */
    private void updateDeliveryOptions(View view) {
        ShoppingCart shoppingCart = ShoppingCart.getCurrent();
        Vendor vendor = shoppingCart != null ? ShoppingCart.getCurrent().getVendor() : null;
        if (vendor == null || view == null) return;

        CheckableLinearLayout deliveryLayout = (CheckableLinearLayout) view.findViewById(R.id.deliverView);
        // Radio behaviour makes checking one row uncheck the other inside the shared
        // RadioLinearLayout.
        deliveryLayout.setHasRadioBehaviour(true);

        CheckableLinearLayout pickupLayout = (CheckableLinearLayout) view.findViewById(R.id.pickupView);
        pickupLayout.setHasRadioBehaviour(true);

        NumberFormat numberFormat = NumberFormat.getNumberInstance();

        TextView deliveryTextView = (TextView) view.findViewById(R.id.delivery_label);
        View expressView = view.findViewById(R.id.expressDeliveryImageView);

        // Delivery option
        if (vendor.getMetadata().isDeliveryAvailable()) {
            deliveryLayout.setVisibility(View.VISIBLE);

            FoodPandaTextView deliveryTime = (FoodPandaTextView) view.findViewById(R.id.deliveryTime);
            // When the cart response passes isVendorEligible, the plain delivery label is swapped
            // for the express image.
            if (isVendorEligible(getCartResponse())) {
                deliveryTextView.setVisibility(View.GONE);
                expressView.setVisibility(View.VISIBLE);
            } else {
                deliveryTextView.setVisibility(View.VISIBLE);
                expressView.setVisibility(View.GONE);
            }
            deliveryTime.setCustomTextFormat(R.string.NEXTGEN_IN_X_MINUTES, vendor.getMinimumDeliveryTimeRange());

            FoodPandaTextView deliveryFeePrice = (FoodPandaTextView) view.findViewById(R.id.deliverCost);
            // The fee text is written only when the cart is already set to delivery; for pickup it
            // is left as it was.
            if ("delivery".equals(ShoppingCart.getCurrent().getExpeditionType())) {
                if (getCartResponse() != null) {
                    // A positive fee from the server response wins and is wrapped in parentheses,
                    // e.g. a fee of 2.5 becomes "(" + formatPrice(2.5) + ")". A fee of zero or
                    // less clears the text.
                    if (getCartResponse().deliveryFee > 0) {
                        deliveryFeePrice.setText("(" + ViewUtils.formatPrice(getCartResponse().deliveryFee) + ")");
                    } else {
                        deliveryFeePrice.setText(null);
                    }
                } else if (vendor.minimumDeliveryFee > 0) {
                    // With no response yet, the vendor's own fee is shown instead, and only when
                    // its minimum delivery fee is positive.
                    deliveryFeePrice.setText("(" + vendor.getFormattedDeliveryFee() + ")");
                }
            }

        } else {
            deliveryLayout.setVisibility(View.GONE);
        }
        // Pickup option
        if (vendor.getMetadata().isPickupAvailable()) {
            pickupLayout.setVisibility(View.VISIBLE);
            FoodPandaTextView pickupTimeView = (FoodPandaTextView) view.findViewById(R.id.pickupTime);
            // minimumPickupTime is formatted with the default locale's number format, so grouping
            // separators follow the device locale.
            pickupTimeView.setCustomTextFormat(R.string.NEXTGEN_READY_IN_X_MINUTES, numberFormat.format(vendor.minimumPickupTime));
        } else {
            pickupLayout.setVisibility(View.GONE);
        }
        // Any expedition type other than "pickup", including null, checks the delivery row.
        if ("pickup".equals(ShoppingCart.getCurrent().getExpeditionType())) {
            pickupLayout.setChecked(true);
        } else {
            deliveryLayout.setChecked(true);
        }
        // Listened to only after the cart's own type is checked, so that showing it does not count
        // as the user's choice and move on.
        ((RadioLinearLayout) view.findViewById(R.id.deliveryTypesLayout)).setOnCheckedChangeListener(this);
    }

    @Override
    protected void onNextButtonClick() {
        // getCallbacks may be null, for example while the fragment is detached; the click then
        // does nothing.
        if (getCallbacks() != null) {
            getCallbacks().showVoucher(this);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_checkout_delivery_method_fragment, container, false);

        cartTotalView = (TextView) rootView.findViewById(R.id.cart_total);
        return rootView;
    }

    @Override
    protected boolean isNextButtonEnabled() {
        return true;
    }

    @Override
    protected void onCartError(ShoppingCartResponse shoppingCartResponse, VolleyError error) {
        updateDeliveryOptions(getView());

        // currentOrNew guarantees a cart to receive the dirty flag, which is set from the
        // response's express-delivery availability.
        ShoppingCart shoppingCart = ShoppingCart.currentOrNew();
        if (shoppingCart != null) {
            shoppingCart.setDirty(shoppingCartResponse.getExpressDeliveryAvailable());
        }
        // The total comes from the response passed to the error callback, not from the local cart.
        cartTotalView.setText(ViewUtils.formatPrice(shoppingCartResponse.totalValue));
    }

    @Override
    public void onCheckedChanged(RadioLinearLayout group, int checkedId) {
        // Each branch checks that a current cart exists, but navigateNext runs whatever id was
        // checked.
        if (checkedId == R.id.deliverView && ShoppingCart.getCurrent() != null) {
            ShoppingCart.getCurrent().setDelivery();
        }
        else if (checkedId == R.id.pickupView && ShoppingCart.getCurrent() != null) {
            ShoppingCart.getCurrent().setPickup();
        }
        navigateNext();
    }

    @Override
    public String getTitle(Context context) {
        return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_CHOOSE_DELIVERY_METHOD);
    }

    @Override
    protected int getNextButtonLabel() {
        return R.string.NEXTGEN_CHOOSE_DELIVERY_METHOD;
    }

    @Override
    protected boolean shouldRefreshOnStart() {
        // Returning false keeps this step from refreshing the cart when it starts.
        return false;
    }
}
