/*
 * Shows the current vendor's payment types as tabs in a pager and checks the cart when one is
 * chosen. Child pages call back through PaymentSelectionListener. onPaymentSelected stores the
 * type and moves on to payment options. onPaymentRemoved stores the type and runs
 * proceedWithPayment, which checks in order: a pending success state, the minimum order amount, an
 * empty basket, and a voucher the response no longer lists. Only then does it move to the voucher
 * step, and only for types that are not direct-pay. The step's own next button is hidden and
 * disabled, so all progress comes from these callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Checkout step that shows the vendor's payment methods in tabs and validates the cart once a payment method is chosen.
 */
public class PaymentMethodsFragment extends CheckoutStep implements ConfirmationDialogFragment.ConfirmationListener, PaymentSelectionListener {

    private TabLayout paymentTabs;
    private ViewPager paymentPager;
    private HashMap<String, String> paymentOptions = new HashMap<>();
    private ArrayList<PaymentType> paymentTypes = new ArrayList<>();


    public static PaymentMethodsFragment getVoucherState() {
        return new PaymentMethodsFragment();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_tabs, container, false);
        updateActionBar();

        paymentPager = (ViewPager) rootView.findViewById(R.id.payments_fragment_pager);
        paymentTabs = (TabLayout) rootView.findViewById(R.id.payment_tabs);
        // The tabs take their titles from the pager adapter set in populatePager.
        paymentTabs.setupWithViewPager(paymentPager);

        populatePager();

        return rootView;
    }

    private void populatePager() {
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null && cart.getVendor() != null) {
            // paymentTypes is replaced by the vendor's list; with no cart or vendor, the pager
            // gets no adapter and the list stays empty.
            paymentTypes = cart.getVendor().getPaymentTypes();
            PaymentPagerAdapter adapter = new PaymentPagerAdapter(getContext(), getChildFragmentManager(), paymentTypes);
            paymentPager.setAdapter(adapter);
        }
    }

    @Override
    public String getTitle(Context context) {
        return getString(R.string.NEXTGEN_PAYMENT_METHODS);
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.NEXTGEN_PAYMENT_METHODS);
    }

    @Override
    protected boolean isNextButtonVisible() {
        return false;
    }

    @Override
    protected void onNextButtonClick() {}

    @Override
    protected int getNextButtonLabel() {
        return 0;
    }

    @Override
    protected boolean isNextButtonEnabled() {
        return false;
    }

    private void proceedWithPayment(PaymentType type) {
        CartContract.CartViewModel callbacks = getCallbacks();
        ShoppingCart shoppingCart = ShoppingCart.getCurrent();

        if (callbacks != null) {
            // While the callbacks report success, a please-wait message is shown and nothing else
            // happens.
            if (callbacks.isSuccess()) {
                ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_PLEASE_WAIT);
            } else {
                ShoppingCartResponse response = callbacks.getCartResponse();

                // The checks below run only for a response with a non-empty vendor cart; otherwise
                // the step simply navigates to the next one.
                if (response != null && response.getVendorCart() != null && response.getVendorCart().size() != 0 && response.getVendorCart().get(0) != null) {

                    VendorCartResult vendorCartResult = response.getVendorCart().get(0);
                    double minimumAmountDifference = vendorCartResult.getMinimumOrderAmountDifference();
                    ApiConfiguration config = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault();
                    // Under the "deny_bellow_minimum" setting, a positive shortfall blocks the
                    // step and is shown as a formatted price, e.g. 3.0 goes through formatPrice
                    // into the message.
                    if (minimumAmountDifference > 0 && "deny_bellow_minimum".equalsIgnoreCase(config.getMinimumOrderValue())) {
                        ViewUtils.showFormattedResource(getActivity(), R.string.NEXTGEN_UNDER_MIN_AMOUNT_NEW, ViewUtils.formatPrice(minimumAmountDifference));
                    } else if (vendorCartResult.products == null || vendorCartResult.products.isEmpty()) {
                        ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_AT_LEAST_1_PRODUCT_IS_REQUIRED_IN_BASKET);
                    } else {
                        if (shoppingCart != null) {
                            // If the cart holds a voucher that the response no longer lists, a
                            // confirmation dialog opens; its button callbacks below do nothing.
                            if (ShoppingCart.getCurrent().getVoucher() != null && (response.getVouchers() == null || response.getVouchers().isEmpty())) {
                                showDialog(ConfirmationDialogFragment.newInstance(
                                    R.string.NEXTGEN_VOUCHER_CANT_BE_USED_MESSAGE, R.string.NEXTGEN_ARE_YOU_SURE, R.string.NEXTGEN_CHANGE_PAYMENT,
                                    R.string.NEXTGEN_CONTINUE_ANYWAY, "VoucherInvalidDialog"), null, getChildFragmentManager());
                            } else if (!type.isDirectPayCard() && !type.isDirectPayMobile()) {
                                // Reached only for types that are neither direct-pay card nor
                                // direct-pay mobile; those do not open the voucher step from here.
                                callbacks.showVoucher(this);
                            }
                        }
                    }
                } else {
                    navigateNext();
                }
            }
        }
    }

    @Override
    public void onPaymentSelected(PaymentType payment) {
        ShoppingCart shoppingCart = ShoppingCart.currentOrNew();
        shoppingCart.setPaymentType(payment);

        // The parent must be a CheckoutBasketFragment, or the cast throws.
        CheckoutBasketFragment fragment = (CheckoutBasketFragment) getParentFragment();
        fragment.updateField("PaymentOptionsFragment", "PaymentMethodsTabFragment");
    }

    @Override
    public void onPaymentRemoved(PaymentType payment) {
        ShoppingCart shoppingCart = ShoppingCart.currentOrNew();
        // The given type is stored in the cart, as in onPaymentSelected, before proceedWithPayment
        // validates the cart.
        shoppingCart.setPaymentType(payment);
        proceedWithPayment(payment);
    }

    @Override
    public void onPositiveClick(ConfirmationDialogFragment dialog, String tag) {

    }

    @Override
    protected void onCartError(ShoppingCartResponse shoppingCartResponse, VolleyError error) {

    }

    @Override
    public void onNegativeClick(ConfirmationDialogFragment dialog, String tag) {

    }
}
