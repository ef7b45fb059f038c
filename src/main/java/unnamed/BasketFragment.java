/*
 * Runs the basket screen: it inflates the cart layout, lists the products of the process-wide
 * ShoppingCart in a list where a left swipe deletes an item, and keeps the voucher field, wallet
 * block, tax lines and warning message in step with the cart response. Responses passed to
 * onCartResponse copy the view model's voucher state, rebind products, vendor info and wallet
 * section, and then switch between the basket and the empty view. A voucher code is applied when
 * the field loses focus, when the editor action key is released, when a picker returns a code, or
 * on start. The proceed button checks in order: vendor metadata, edit mode, pending voucher text,
 * required product options, then the response-based checkout rules. Only the edit-mode flag is
 * kept across recreation through the saved instance state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v4.content.ContextCompat;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.VoucherLoginPromptActivity;
import com.global.foodpanda.android.custom.views.CustomProgressBar;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.account.BaseAccountView;
import com.global.foodpanda.android.custom.views.checkout.CartProductsView;
import com.global.foodpanda.android.custom.views.checkout.CartTaxesView;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.PushVoucher;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.checkout.VendorCartProductResult;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;
import com.global.foodpanda.android.data.models.checkout.Voucher;
import com.global.foodpanda.android.data.models.checkout.VoucherState;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.global.foodpanda.android.net.base.ApiError;

import java.util.ArrayList;

/**
 * Handles its own clicks, voucher field focus changes, voucher picker choices, list item clicks
 * and swipes; the StringListener callbacks onSuccess and onError have empty bodies.
 */
public class BasketFragment extends BaseBasketFragment implements StringListener, View.OnClickListener, View.OnFocusChangeListener,
        VoucherPickerDialog.VoucherSelectionListener, OrderActionListener, ItemClickListener, SwipeCallback.OnSwipeListener {

    /**
     * Refreshed when the view is built and again whenever applying a cart response reports that a
     * product was removed.
     */
    private CartProductsView unavailableProducts;

    private View addMoreButton;

    /**
     * Visible only under the credit conditions checked in updateWalletSection, otherwise GONE.
     */
    private View walletLayout;

    /**
     * Shows the redeemed credits with a leading minus sign, e.g. 5 redeemed gives "-5".
     */
    private FoodPandaTextView creditsBalance;

    private FoodPandaTextView walletText;

    private CartTaxesView cartTaxesView;

    private CustomProgressBar voucherProgressBar;

    /**
     * Set to null in onDestroyView, so the voucher helpers check it before use and return early
     * once the view is gone.
     */
    private FoodPandaEditText voucherEditText;

    /**
     * Takes focus away from the voucher field; losing focus is what runs applyVoucher through
     * onFocusChange.
     */
    private View focusableView;

    /**
     * Last voucher returned by the voucher picker activity; passed back into the picker intent the
     * next time it opens.
     */
    private PushVoucher selectedVoucher;

    private RecyclerView productsRecycler;

    /**
     * While true the proceed button reads finish-edit, canProceed returns false and back presses
     * leave edit mode instead of leaving the screen.
     */
    private boolean isEditingOrder = false;

    /**
     * Exactly one of basketLayout and emptyView is visible, chosen by whether the cart has any
     * products.
     */
    private View basketLayout;

    private View emptyView;

    public static BasketFragment newInstance() {
        BasketFragment fragment = new BasketFragment();

        return fragment;
    }

    /**
     * Local copy of voucher status, code and message, filled from the view model in
     * restoreVoucherState and read by refreshVoucherView and onStart; being final, it is reset in
     * place rather than replaced.
     */
    private final VoucherState voucherState = new VoucherState();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the edit flag is restored here; cart contents come from the ShoppingCart singleton
        // and the view model.
        if (savedInstanceState != null) {
            isEditingOrder = savedInstanceState.getBoolean(KEY_IS_EDITING_ORDER);
        }
    }

    @Override
    protected void onProceedClicked() {
        // A missing vendor or one without metadata gets the closed warning and nothing else. The
        // inner branches are exclusive: leave edit mode, or move focus off focused voucher text so
        // it gets validated, or check required options and attempt checkout.
        if (ShoppingCart.currentOrNew().getVendor() != null && ShoppingCart.currentOrNew().getVendor().isMetaDataAvailable()) {
            if (isEditingOrder) {
                toggleEditing();
            } else if (hasVoucherText()) {
                // move the focus away from the voucher field so it gets validated

                if (focusableView != null) {
                    focusableView.requestFocus();
                }
            } else if (hasAllRequiredOptions() && getCartViewModel() != null) {
                // With autoRetry true, a missing or empty cart response makes tryCheckout request
                // a fresh cart instead of failing silently.
                tryCheckout(true);
            }
            // Runs after every branch so the label matches the new focus and edit state.
            updateProceedButton();
        } else {
            ViewUtils.showStringResource(FoodpandaApplication.getAppContext(), R.string.NEXTGEN_CLOSED_WARNING);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_checkout_basket_data, container, false);

        focusableView = view.findViewById(R.id.focusable_view);

        unavailableProducts = (CartProductsView) view.findViewById(R.id.basketUnavailableProductsLayout);
        // Refreshed as soon as it is found so products removed earlier show before any new
        // response arrives.
        unavailableProducts.refreshProducts();

        addMoreButton = view.findViewById(R.id.addMoreProducts);
        addMoreButton.setOnClickListener(this);

        walletLayout = view.findViewById(R.id.walletLayout);
        creditsBalance = (FoodPandaTextView) view.findViewById(R.id.creditsBalance);
        walletText = (FoodPandaTextView) view.findViewById(R.id.walletText);

        cartTaxesView = (CartTaxesView) view.findViewById(R.id.cartTaxesView);
        cartTaxesView.setIsCoinsDiscountVisible(false);
        voucherProgressBar = (CustomProgressBar) view.findViewById(R.id.progressBarVoucher);
        voucherEditText = (FoodPandaEditText) view.findViewById(R.id.editTextVoucherCode);
        productsRecycler = (RecyclerView) view.findViewById(R.id.basket_products);
        // Uses the application context rather than the activity for the layout manager.
        productsRecycler.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        productsRecycler.setItemAnimator(new DefaultItemAnimator());
        // No drag directions and only left swipes; each swipe ends in onItemSwiped.
        SwipeCallback callback = new SwipeCallback(0, ItemTouchHelper.LEFT, BasketFragment.this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(productsRecycler);
        basketLayout = view.findViewById(R.id.basket_layout);
        emptyView = view.findViewById(R.id.empty_view);

        // voucher
        final View voucherView = view.findViewById(R.id.voucherView);

        // Prefilling from the cart's voucher keeps the field non-blank, so restoreVoucherState
        // below copies the view model's state instead of clearing the voucher.
        ShoppingCart shoppingCart = ShoppingCart.currentOrNew();
        if (shoppingCart.getVoucher() != null) {
            voucherEditText.setText(shoppingCart.getVoucher().code);
        }

        // Any payment type on the cart is cleared each time the basket view is built.
        shoppingCart.setPaymentType((PaymentType) null);

        voucherEditText.setOnFocusChangeListener(this);
        // The watcher is added after the prefill above, so setting the stored code does not run
        // its handler or clear the voucher.
        voucherEditText.addTextChangedListener(voucherTextWatcher);
        voucherEditText.setOnKeyListener(createKeyListener());
        restoreVoucherState();

        Vendor vendor = shoppingCart.getVendor();
        if (vendor != null) {
            if (!vendor.isMetaDataAvailable()) {
                rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pale_green));
            }

            // The voucher block is shown only for vendors that accept vouchers. Without a vendor
            // its visibility is left as the layout sets it.
            if (vendor.isVoucherEnabled()) {
                voucherView.setVisibility(View.VISIBLE);
            } else {
                voucherView.setVisibility(View.GONE);
            }
        }

        // Runs after the voucher block visibility above, and can hide the picker button separately
        // based on the vendor's chain.
        setupVoucherButton(view);

        // The binds that follow use the view model's current response, which may be null;
        // bindCartResponse and updateWalletSection both tolerate that.
        refreshCart();
        updateWalletSection(getCartResponse());
        bindCartResponse(getCartResponse(), view);
        refreshEditMode();
        setupComments(view);
        updateProceedButton();

        // The wizard dialog is shown on the child fragment manager only while the preference
        // reports it as pending.
        if (PreferencesStore.isCartWizardPending()) {
            CartWizardDialog cartWizardDialog = CartWizardDialog.newInstance(1);

            showDialog(cartWizardDialog, cartWizardDialog.getClass().getSimpleName(), getChildFragmentManager());
        }

        return view;
    }

    @Override
    protected int getProceedButtonText() {
        // Edit mode overrides the voucher label: editing with focused, non-empty voucher text
        // still yields the finish-edit string.
        int buttonText = R.string.NEXTGEN_PROCEED_TO_CHECKOUT;
        if (voucherEditText != null && voucherEditText.hasFocus()) {
            if (!voucherEditText.getText().toString().isEmpty()) {
                buttonText = R.string.NEXTGEN_VALIDATE_VOUCHER;
            }
        }

        if (isEditingOrder) {
            return R.string.NEXTGEN_FINISH_EDIT_ORDER;
        }

        return buttonText;
    }

    @Override
    protected boolean canProceed() {
        // disabled in edit mode || focus on voucher edit text
        return !(isEditingOrder || voucherEditText.hasFocus());
    }

    @Override
    protected boolean hasCartItems() {
        // Uses currentOrNew, so a missing cart counts as having no items rather than failing.
        return !ShoppingCart.currentOrNew().isProductsEmpty();
    }

    @Override
    public void onDestroyView() {
        // Voucher helpers such as applyVoucher and updateVoucherProgress return early once these
        // fields are null.
        cartTaxesView = null;
        addMoreButton = null;
        unavailableProducts = null;
        voucherProgressBar = null;
        voucherEditText = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        CartContract.CartViewModel cartViewModel = getCartViewModel();
        // The voucher is applied again on start only when there is text and either no voucher
        // state yet, or a field in success mode while the state holds an error.
        if (cartViewModel != null
                && voucherEditText != null
                && ((voucherState.getState() == VoucherState.Status.NO_VOUCHER)
                || (voucherEditText.isSuccess() && voucherState.getState() == VoucherState.Status.ERROR))
                && !TextUtils.isEmpty(voucherEditText.getText().toString())) {
            applyVoucher();
        }
        // Customer errors held by the view model are pushed onto the matching fields of the
        // current view hierarchy.
        if (cartViewModel != null && getView() != null) {
            ApiError error = cartViewModel.getError();
            if (error != null && error.getCustomerErrors() != null) {
                BaseAccountView.applyErrors((ViewGroup) getView(), error.getCustomerErrors(), false);
            }
        }
        super.onStart();
    }

    @Override
    protected void onCartResponse(final ShoppingCartResponse response, final VolleyError errorResponse) {
        // Voucher state is copied from the view model before the voucher view is refreshed, so the
        // message reflects that copied state.
        restoreVoucherState();
        refreshVoucherView();
        // The checkout-view event is tracked only when a response body exists.
        if (response != null) {
            AdjustTracker.trackCheckoutView();
        }

        bindCartResponse(response, getView());
        // On success the response's first voucher entry becomes the field message. On error the
        // same happens unless the local state already is ERROR; then the state keeps ERROR with
        // the typed code and the error's localized message.
        if (errorResponse == null) {
            applyVoucherResponse(response);
        } else {
            if (voucherState != null && voucherState.getState() != VoucherState.Status.ERROR) {
                applyVoucherResponse(response);
            } else {
                voucherState.setState(VoucherState.Status.ERROR, voucherEditText.getText().toString(), errorResponse.getLocalizedMessage());
            }
        }

        // The progress bar shown by applyVoucher is hidden after any response, success or error.
        if (voucherProgressBar != null) {
            voucherProgressBar.setVisibility(View.GONE);
        }

        refreshCartVisibility();
    }

    /**
     * A non-blank field copies status, code and message from the view model, or resets when there
     * is none. A blank field resets the local state and removes the cart's voucher.
     */
    private void restoreVoucherState() {
        if (voucherEditText != null && !voucherEditText.isBlank()) {
            if (getCartViewModel() != null) {
                VoucherState state = getCartViewModel().getVoucherState();
                voucherState.setState(state.getState(), state.getCode(), state.getMessage());
            } else {
                voucherState.reset();
            }
        } else {
            clearVoucher();
        }
    }

    /**
     * Uses currentOrNew, so the null check on the cart never fails; applyResponse returns whether
     * products were removed.
     */
    private void bindCartResponse(ShoppingCartResponse response, View main) {
        ShoppingCart shoppingCart = ShoppingCart.currentOrNew();

        boolean productRemoved = shoppingCart != null && shoppingCart.applyResponse(response);

        // Only the first vendor cart entry feeds the product list.
        if (response != null && response.vendorCart != null && !response.vendorCart.isEmpty()) {
            final VendorCartResult vendorCartResult = response.vendorCart.get(0);
            populateProductList(vendorCartResult.products);
        }

        if (productRemoved && unavailableProducts != null) {
            unavailableProducts.refreshProducts();
        }

        bindVendorInfo(main, response);
        updateWalletSection(response);
    }

    /**
     * A new adapter is built on every call, so item positions used by swipes and clicks refer to
     * the list as last bound; updateWarningMessage also calls this.
     */
    private void populateProductList(ArrayList<VendorCartProductResult> products) {
        final ShoppingCartAdapter adapter = new ShoppingCartAdapter(getContext(), products, this, false);
        productsRecycler.setAdapter(adapter);
    }

    /**
     * Only the first voucher entry is shown, converted with String.valueOf and followed by a
     * space, e.g. entry X gives "X ".
     */
    private void applyVoucherResponse(ShoppingCartResponse response) {
        if (voucherEditText == null) {
            return;
        }
        if (response != null && response.vouchers != null && !response.vouchers.isEmpty()) {
            voucherEditText.setErrorMessage(String.valueOf(response.vouchers.get(0)) + " ");
            AdjustTracker.trackCartVoucher();
        }
    }

    /**
     * Updates the taxes view for the cart vendor and the warning message.
     */
    private void bindVendorInfo(View main, ShoppingCartResponse response) {
        // Uses getCurrent, so without a cart no vendor binding happens; a cart without a vendor
        // closes the activity instead.
        final ShoppingCart shoppingCart = ShoppingCart.getCurrent();
        if (response != null && main != null && shoppingCart != null) {
            final Vendor vendor = shoppingCart.getVendor();
            if (vendor != null) {
                if (cartTaxesView != null) {
                    cartTaxesView.updateLines(response, vendor);
                }
                // The vendor id is passed to tracking as a string along with the vendor's minimum
                // order amount.
                AnalyticsTracker2.trackCartMinValue("" + vendor.getId(), vendor.minimumOrderAmount);
            } else if (getActivity() != null) {
                // something went wrong and the user has entered this page without a vendor
                getActivity().finish();
            }
        }

        // Runs whether or not the vendor block above bound anything.
        updateWarningMessage(main, response);
    }

    /**
     * This will set the warning for credits when is not enough to proceed on OP
     */
    private void updateWalletSection(ShoppingCartResponse response) {
        // A null response leaves the wallet block as it is.
        if (response == null) {
            return;
        }
        // Java precedence groups this as usesCredits() or (no payment and payable 0), then
        // requires redeemed credits and wallet support. Example: no payment, payable 0, 5 credits
        // redeemed, wallet on shows the block with the free text and "-5".
        if ((usesCredits()
                || ShoppingCart.hasNoPayment() && response.payableAmount == 0)
                && response.creditsRedeemed != 0
                && CustomerSession.getCountryDataOrDefault().getApiConfiguration().isWalletEnabled()) {
            walletLayout.setVisibility(View.VISIBLE);

            // Payable 0 picks the free text; payable above 0 with credits left picks the
            // minimum-payable text; payable above 0 without credits left picks the credits-only
            // text; a negative payable keeps the previous text.
            if (response.payableAmount == 0) {
                walletText.setCustomText(R.string.NEXTGEN_FOODPANDA_CREDITS_EXPLANATION_FREE);
            } else if (response.payableAmount > 0 && response.creditsLeft > 0) {
                walletText.setCustomText(R.string.NEXTGEN_MINIMUM_PAYABLE_AMOUNT_EXPLANATION);
            } else if (response.payableAmount > 0) {
                walletText.setCustomText(R.string.NEXTGEN_FOODPANDA_CREDITS_ONLY_OP);
            }

            creditsBalance.setText("-" + response.creditsRedeemed);
        } else {
            walletLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each matching case overwrites the same text view, so the last match wins; the minimum-order
     * case is checked last. Example: a cart over the express maximum and below the minimum shows
     * only the minimum-order message.
     */
    private void updateWarningMessage(View main, ShoppingCartResponse response) {
        if (main == null || response == null) {
            return;
        }

        // Without vendor cart entries the warning keeps its previous text and visibility.
        if (response.vendorCart == null || response.vendorCart.isEmpty()) {
            return;
        }

        final ApiConfiguration apiConfiguration = CustomerSession.getCountryDataOrDefault().getApiConfiguration();
        final VendorCartResult result = response.vendorCart.get(0);

        double minimumOrderAmountDiff = 0;

        // Rebinds the product list from the first vendor entry, as bindCartResponse already did.
        if (result != null) {
            populateProductList(result.products);
            minimumOrderAmountDiff = result.minimumOrderAmountDifference;
        }

        FoodPandaTextView warningMessage = (FoodPandaTextView) main.findViewById(R.id.warningMessage);

        boolean showMessage = false;
        // Redeemed credits that leave something payable need a payment method that can cover the
        // rest.
        if (response.payableAmount != 0 && response.creditsRedeemed != 0) {
            if (!ShoppingCart.hasPayableMethod()) {
                warningMessage.setCustomText(R.string.NEXTGEN_WALLET_NO_VALID_PAYMENT_TYPE);
                showMessage = true;
            }
        }

        // Express warnings apply only when the response says express is unavailable, yet the
        // vendor metadata and the country configuration both allow express.
        if (!response.expressDeliveryAvailable) {
            ShoppingCart cart = ShoppingCart.getCurrent();
            if (cart != null && cart.getVendor() != null) {
                Vendor cartVendor = cart.getVendor();
                if (cartVendor.getMetadata() != null && cartVendor.getMetadata().isExpressDeliveryAvailable()
                        && CustomerSession.getCountryDataOrDefault().getApiConfiguration().isExpress()) {
                    if (isAllProductsAvailable(response)) {
                        // Example: total 60 against an express maximum of 50 shows the exceeded
                        // message with 50 formatted as a price.
                        if (response.totalValue > cartVendor.maximumExpressOrderAmount) {
                            showMessage = true;
                            warningMessage.setCustomTextFormat(R.string.NEXTGEN_EXP_MAX_ORDER_EXCEEDED,
                                    new Object[]{ViewUtils.formatPrice(cartVendor.maximumExpressOrderAmount)});
                        }
                    } else {
                        showMessage = true;
                        warningMessage.setCustomText(R.string.NEXTGEN_EXP_ORDER_NOT_ELIGIBLE);
                    }
                }
            }
        }

        if (minimumOrderAmountDiff > 0) {
            showMessage = true;
            // The comparison ignores case. In the deny mode the message shows the missing amount;
            // in any other mode it shows the current total, which will be charged.
            if (!"deny_bellow_minimum".equalsIgnoreCase(apiConfiguration.getMinimumOrderValue())) {
                warningMessage.setCustomTextFormat(R.string.NEXTGEN_UNDER_MIN_AMOUNT_TOTAL_WILL_BE_USED,
                        new Object[]{ViewUtils.formatPrice(response.totalValue)});
            } else {
                warningMessage.setCustomTextFormat(R.string.NEXTGEN_UNDER_MIN_AMOUNT_NEW,
                        new Object[]{ViewUtils.formatPrice(minimumOrderAmountDiff)});
            }
        }

        // Visibility is set last so one decision covers every case above.
        if (showMessage) {
            warningMessage.setVisibility(View.VISIBLE);
        } else {
            warningMessage.setVisibility(View.GONE);
        }

    }

    /**
     * Scans every vendor entry and returns false at the first product whose expressItem is false.
     * A null response, null vendor list or entries without products count as all available.
     * Example: products [express, non-express, express] return false at the second.
     */
    public static boolean isAllProductsAvailable(ShoppingCartResponse response) {
        int badItems = 0;
        if (response != null && response.vendorCart != null) {
            final int listSize = response.vendorCart.size();

            for (int i = 0; i < listSize; i++) {
                final VendorCartResult result = response.vendorCart.get(i);
                if (result.products != null) {
                    final int productsSize = result.products.size();
                    for (int j = 0; j < productsSize; j++) {
                        if (!result.products.get(j).expressItem) {
                            badItems++;
                        }
                        // The check follows each increment, so the method exits at the first
                        // non-express item and the counter never passes one.
                        if (badItems > 0) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * verify if the user selected all the options
     * only for required groups
     *
     * @return if there are selected all the options for the required groups
     */
    private boolean hasAllRequiredOptions() {
        // check if we have products in the cart
        if (ShoppingCart.getCurrent() == null || ShoppingCart.getCurrent().getProducts() == null) {
            // No cart or no product list lets checkout continue to the next checks.
            return true;
        }

        for (LocalShoppingCartProduct original : ShoppingCart.getCurrent().getProducts()) {
            // The first product missing a required choice opens the picker and stops checkout. Only
            // one picker opens per attempt.
            if (original.getFirstError() != null) {
                openProductPicker(original);
                ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_CART_PRODUCT_MISSING_REQUIRED_OPTIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * True only while the field is focused and holds text; onProceedClicked then moves focus
     * instead of checking out.
     */
    private boolean hasVoucherText() {
        return (voucherEditText != null
                && voucherEditText.hasFocus()
                && !TextUtils.isEmpty(voucherEditText.getText()));
    }

    /**
     * The nested toggleEditing calls this again, but the flag is false by then, so it stops after
     * one toggle.
     */
    private void refreshEditMode() {
        ShoppingCart shoppingCart = ShoppingCart.getCurrent();
        if ((shoppingCart == null || shoppingCart.getProducts() == null || shoppingCart.getProducts().isEmpty())
                && isEditingOrder) { // cart emptied externally
            toggleEditing();
        }
    }

    private void setupComments(View main) {
        final ShoppingCart shoppingCart = ShoppingCart.getCurrent();
        EditText commentsField = (EditText) main.findViewById(R.id.additionalComments);
        // The comments box is visible only when the cart's vendor enables checkout comments.
        if (shoppingCart != null &&
                shoppingCart.getVendor() != null &&
                shoppingCart.getVendor().checkoutCommentEnabled) {
            commentsField.setVisibility(View.VISIBLE);
        } else {
            commentsField.setVisibility(View.GONE);
        }

        // The cart's areaId field holds the basket's comment. The box is filled from it here and
        // writes back to it on every change.
        if (ShoppingCart.getCurrent() != null && ShoppingCart.getCurrent().getAreaId() != null) {
            commentsField.setText(ShoppingCart.getCurrent().getAreaId());
        }
        // Added once per built view, since this runs only from createView.
        commentsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ShoppingCart.getCurrent() != null) {
                    ShoppingCart.getCurrent().setAreaId(s.toString());
                }
            }
        });
    }

    /**
     * Refreshes edit mode and the button after flipping, so an empty cart cannot stay in edit
     * mode.
     */
    private void toggleEditing() {
        isEditingOrder = !isEditingOrder;
        refreshEditMode();
        updateProceedButton();
    }

    /**
     * Clears the local state and the cart's voucher; the view model's state is not touched here.
     */
    private void clearVoucher() {
        voucherState.reset();
        ShoppingCart.currentOrNew().setVoucher((Voucher) null);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the framework restores the field's text, so the voucher message matches the
        // restored text.
        refreshVoucherView();
    }


    /**
     * set up the voucher view based on the voucher validity
     */
    private void refreshVoucherView() {
        // Empty text clears the message; otherwise ERROR shows the stored message as an error, and
        // SUCCESS shows code and message joined with no separator. A NO_VOUCHER state then clears
        // the message whatever the text.
        if (getCartViewModel() != null &&
                voucherEditText != null) {

            final VoucherState voucherState = this.voucherState;

            // reset message when the user clears the edit text
            if (TextUtils.isEmpty(voucherEditText.getText().toString())) {
                voucherEditText.clearCustomError();
            } else
                // error message for validation error
                if (voucherState.getState() == VoucherState.Status.ERROR) {
                    voucherEditText.setCustomError(voucherState.getMessage());
                } else
                    // the message for successful validation
                    if (voucherState.getState() == VoucherState.Status.SUCCESS) {
                        voucherEditText.setErrorMessage(voucherState.getCode()
                                + voucherState.getMessage());
                    }

            if (voucherState.getState() == VoucherState.Status.NO_VOUCHER) {
                voucherEditText.clearCustomError();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addMoreProducts:
                // Closing the activity returns to the screen that opened the basket so more
                // products can be added.
                getActivity().finish();
                break;
            case R.id.buttonVouchers:
                if (CustomerSession.isLoggedIn()) {
                    // Stays -1 when the cart has no vendor, and is passed that way to the picker
                    // intent.
                    int vendorId = -1;
                    if (ShoppingCart.getCurrent() != null && ShoppingCart.getCurrent().getVendor() != null) {
                        vendorId = ShoppingCart.getCurrent().getVendor().getId();
                    }
                    // The picker opens only while the field exists, since its result is written
                    // into the field.
                    if (voucherEditText != null) {
                        startActivityForResult(IntentFactory.createAvailableVouchersIntent(getActivity(), selectedVoucher, vendorId), REQUEST_CODE_VOUCHER_PICKER);
                    }
                } else {
                    openVoucherLogin();
                }
                break;
        }
    }

    @Override
    public boolean consumeBack() {
        if (isEditingOrder) {
            toggleEditing();
            return true;
        }
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_BASKET);
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "Shopping Cart Screen";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 2 and 3 return an edited product under "result" with the id of the product
        // it replaces under "initial_identifier".
        if ((requestCode == 2 || requestCode == 3)
                && resultCode == Activity.RESULT_OK
                && data != null
                && data.getExtras() != null
                ) {
            LocalShoppingCartProduct resultProduct = data.getExtras().getParcelable("result");

            String initialIdentifier = data.getExtras().getString("initial_identifier");
            if (initialIdentifier != null && resultProduct != null && ShoppingCart.getCurrent() != null) {
                LocalShoppingCartProduct actual = ShoppingCart.getCurrent().findProduct(initialIdentifier);
                // Options are cleared on the returned product before the equality check. Not found
                // adds it; equal keeps the existing entry with cleared options and the new
                // quantity; different replaces it.
                resultProduct.getCartOptions().clear();
                if (actual == null) {
                    ShoppingCart.getCurrent().addProduct(resultProduct);
                } else if (actual.equals(resultProduct)) {
                    actual.getCartOptions().clear();
                    ShoppingCart.getCurrent().updateProductQuantity(actual, resultProduct.getQuantity());
                } else {
                    ShoppingCart.getCurrent().removeProduct(actual);
                    ShoppingCart.getCurrent().addProduct(resultProduct);
                }
                refreshCart();
            }
        } else if (requestCode == REQUEST_CODE_VOUCHER_PICKER && resultCode == Activity.RESULT_OK) {
            // The chosen code is written into the field and applied through onFocusChange as if
            // focus had left it.
            selectedVoucher = data.getParcelableExtra(KEY_CLICKED_VOUCHER);
            voucherEditText.setText(selectedVoucher.getVoucherCode());
            onFocusChange(voucherEditText, false);
        }
    }

    private static final String KEY_IS_EDITING_ORDER = "is_editing_order";

    private static final String KEY_CLICKED_VOUCHER = "CLICKED_VOUCHER_CODE";

    /**
     * Must differ from request codes 2 and 3, which onActivityResult treats as product edits.
     */
    private static final int REQUEST_CODE_VOUCHER_PICKER = 890;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_EDITING_ORDER, isEditingOrder);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean consumeBackPress() {
        if (isEditingOrder) {
            toggleEditing();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus applies the voucher. Gaining focus while logged out moves focus away and
        // opens the voucher login prompt.
        if (!hasFocus) {
            applyVoucher();
        } else if (!CustomerSession.isLoggedIn()) {
            focusableView.requestFocus();
            openVoucherLogin();
        }
        updateProceedButton();
        // Repeats refreshCartVisibility's empty/basket switch after the button update.
        ShoppingCart cart = ShoppingCart.currentOrNew();
        emptyView.setVisibility(cart.isProductsEmpty() ? View.VISIBLE : View.GONE);
        basketLayout.setVisibility(cart.isProductsEmpty() ? View.GONE : View.VISIBLE);
    }

    private void applyVoucher() {
        if (voucherEditText == null) {
            return;
        }
        // The field's text is the voucher code even though the local name says error code.
        final String errorCode = voucherEditText.getText().toString();

        final CartContract.CartViewModel cartViewModel = getCartViewModel();
        if (cartViewModel == null) {
            return;
        }

        // Only when the view model accepts the code does the progress bar appear and tracking run;
        // onCartResponse hides the bar again.
        if (cartViewModel.isValidVoucher(errorCode)) {
            updateVoucherProgress();
            // Empty codes are not sent to tracking.
            if (!TextUtils.isEmpty(errorCode)) {
                AdjustTracker.trackVoucherCodeEntered(errorCode);
                AnalyticsTracker2.trackXoVoucherEntered(errorCode);
            }
        }
        // Refreshes the message whether or not the code was accepted.
        refreshVoucherView();
    }

    private void openVoucherLogin() {
        startActivity(new Intent(getActivity(), VoucherLoginPromptActivity.class));
    }

    /**
     * shows the voucher progress only when the user has entered the text of voucher.
     */
    private void updateVoucherProgress() {
        if (voucherEditText != null && voucherProgressBar != null) {
            // Empty text keeps the bar hidden, so clearing the field never shows a spinner.
            if (!voucherEditText.getText().toString().isEmpty()) {
                voucherProgressBar.setVisibility(View.VISIBLE);
            } else {
                voucherProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Validates the voucher when the editor action key is released.
     *
     * @return - the {@link View.OnKeyListener}
     */
    private View.OnKeyListener createKeyListener() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumeEvent = false;
                // Only the key-up of an editor action applies the voucher, hides the keyboard and
                // consumes the event. Other keys only refresh the button text and pass through, so
                // typing still works.
                if ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    applyVoucher();
                    ViewUtils.hideKeyboard(getActivity(), voucherEditText);
                    consumeEvent = true;
                } else {
                    updateProceedButton();
                }
                return consumeEvent;
            }
        };
    }

    /**
     * Event bus listener
     *
     * @param event - when the voucher was changed
     */
    @SuppressWarnings("unused")
    public void onEvent(VoucherChangedEvent event) {
        // Events arriving after the view is destroyed are ignored.
        if (getView() != null) {
            setupVoucherButton(getView());
        }
    }

    private void setupVoucherButton(View view) {
        // The picker button is hidden only when the vendor's chain disables vouchers; without a
        // vendor or chain it keeps the layout's visibility.
        FoodPandaTextView buttonVoucher = (FoodPandaTextView) view.findViewById(R.id.buttonVouchers);
        if (ShoppingCart.getCurrent() != null && ShoppingCart.getCurrent().getVendor() != null) {
            Vendor vendor = ShoppingCart.getCurrent().getVendor();
            if (vendor.chain != null) {
                buttonVoucher.setVisibility(vendor.chain.vouchersEnabled ? View.VISIBLE : View.GONE);
            }
        }
        // The listener is always attached, even when the button ends up hidden.
        buttonVoucher.setOnClickListener(this);
    }

    @Override
    public void onVoucherSelected(PushVoucher voucher) {
        // Applies the picked code the same way as the picker activity result.
        if (voucherEditText != null && voucher != null) {
            voucherEditText.setText(voucher.getVoucherCode());
            onFocusChange(voucherEditText, false);
        }
    }

    /**
     * Checks the state of cart and try to checkout
     */
    private void tryCheckout(boolean autoRetry) {
        // Steps in order: stop if the view model reports success, refresh if no response exists,
        // block below minimum in deny mode, require products, require a committed voucher, then
        // hand over through showVoucher.
        CartContract.CartViewModel cartViewModel = getCartViewModel();
        if (cartViewModel == null) {
            return;
        }

        if (cartViewModel.isSuccess()) {
            ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_PLEASE_WAIT);
            return;
        }

        ShoppingCartResponse response = cartViewModel.getCartResponse();
        if (response == null || response.vendorCart == null || response.vendorCart.isEmpty() || response.vendorCart.get(0) == null) {
            // Without autoRetry a missing response ends checkout with no message and no refresh.
            if (autoRetry) {
                ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_PLEASE_WAIT);
                // retry if there is no result
                refreshCart();
            }
            return;
        }

        final VendorCartResult result = response.vendorCart.get(0);
        // Example: a difference of 2.0 under the deny mode shows the missing 2.0 as a price and
        // stops; other modes go on to the product check.
        double minimumOrderAmountDiff = result.minimumOrderAmountDifference;

        ApiConfiguration apiConfiguration = CustomerSession.getCountryDataOrDefault().getApiConfiguration();

        if (minimumOrderAmountDiff > 0 && "deny_bellow_minimum".equalsIgnoreCase(apiConfiguration.getMinimumOrderValue())) {
            ViewUtils.showFormattedResource(getActivity(), R.string.NEXTGEN_UNDER_MIN_AMOUNT_NEW,
                    ViewUtils.formatPrice(minimumOrderAmountDiff));
        } else {
            if (result.products == null || result.products.isEmpty()) {
                ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_AT_LEAST_1_PRODUCT_IS_REQUIRED_IN_BASKET);
            } else if (isVoucherValid() && ShoppingCart.getCurrent() != null) {
                cartViewModel.showVoucher(this);
            }
        }
    }


    /**
     * Checks if a voucher was modified but not committed
     *
     * @return true if voucher is valid
     */
    private boolean isVoucherValid() {
        // Examples: cart voucher SAVE with field SAVE or empty is valid; cart voucher SAVE with
        // field OTHER is not; no cart voucher with a blank field is valid; no cart voucher with
        // typed text is not and shows the message.
        ShoppingCart shoppingCart = ShoppingCart.getCurrent();
        // prompt to validate pending voucher
        boolean isVoucherValid = shoppingCart == null
                || voucherEditText == null
                || (shoppingCart.getVoucher() == null
                && voucherEditText.isBlank())
                || (shoppingCart.getVoucher() != null
                && (voucherEditText.getText().toString().isEmpty()
                || voucherEditText.getText().toString().equals(shoppingCart.getVoucher().code)));
        if (!isVoucherValid) {
            ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_INVALID_VOUCHER_CHECKOUT);
        }
        return isVoucherValid;
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int swipeDirection, int itemPosition) {
        ShoppingCart shoppingCart = ShoppingCart.currentOrNew();
        // The swiped position indexes both the cart's product list and the adapter, so both must
        // hold products in the same order.
        shoppingCart.removeProduct(shoppingCart.getProducts().get(itemPosition));
        ((ShoppingCartAdapter) productsRecycler.getAdapter()).removeItem(itemPosition);
        ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_REMOVED_PRODUCT_FROM_CART);
        // Refreshing the cart fetches new totals for the smaller basket; visibility switches to
        // the empty view if this was the last product.
        refreshCart();
        refreshCartVisibility();
    }

    @Override
    public void onItemClick(int position, View view) {
        ShoppingCart cart = ShoppingCart.currentOrNew();
        ArrayList<LocalShoppingCartProduct> products = cart.getProducts();
        // Positions outside the cart's product list are ignored.
        if (!products.isEmpty() && position < products.size()) {
            openProductPicker(products.get(position));
        }
    }

    private void openProductPicker(LocalShoppingCartProduct product) {

        ProductOptionsDialog dialog = ProductOptionsDialog.createForCartProduct(product);
        // Every picker shares the tag "picker_tag" on the child fragment manager.
        showDialog(dialog, "picker_tag", getChildFragmentManager());
    }

    @Override
    public void onNearbyRequested() {
        // Reloads the cart and then updates the empty/basket views and the proceed button.
        refreshCart();
        refreshCartVisibility();
    }

    private void refreshCartVisibility() {
        ShoppingCart cart = ShoppingCart.currentOrNew();
        // Exactly one of the two views is shown, then the button is refreshed for the new
        // contents.
        emptyView.setVisibility(cart.isProductsEmpty() ? View.VISIBLE : View.GONE);
        basketLayout.setVisibility(cart.isProductsEmpty() ? View.GONE : View.VISIBLE);
        updateProceedButton();
    }

    @Override
    public void onSuccess(final String response) {
    }

    @Override
    public void onError(final String error) {
    }

    /**
     * Clearing the field drops the voucher immediately, before any focus change or validation.
     */
    TextWatcher voucherTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateProceedButton();
            if (s.toString().isEmpty()) {
                clearVoucher();
            }
        }
    };

}
