/*
 * Builds the checkout payment-selection step. It inflates one checkable row per vendor payment
 * type into a radio layout, marks rows that lose express delivery, wallet credit or the applied
 * voucher, and keeps the shared ShoppingCart in step with the user's choice. Checking a row runs
 * the checked-change listener, which applies the type, sends a card or provider request for
 * direct-pay types, or shows a confirmation dialog. The dialog's answer is handled in
 * onPositiveClick or onNegativeClick through pendingPaymentType and the voucherInvalid and
 * coinsMismatch flags. The change-for field writes typed text to the cart when it loses focus, and
 * the next button validates and then hands over through the parent callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.custom.views.CheckableLinearLayout;
import com.global.foodpanda.android.custom.views.FPCheckbox;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.FormElementEditText;
import com.global.foodpanda.android.custom.views.RadioLinearLayout;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;
import com.global.foodpanda.android.data.models.checkout.Voucher;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.data.models.payment.CardList;
import com.global.foodpanda.android.data.models.payment.ProvidersList;

import java.util.HashMap;

public class CheckoutErrors extends CheckoutStep implements ConfirmationDialogFragment.ConfirmationListener {

    /**
     * This name is set on the change-for field of each newly selected row and is exported through
     * FIELD_NAMES.
     */
    private static final String CHANGE_FOR_FIELD_NAME = "change_for";

    /**
     * Public field names.
     */
    public static final String[] FIELD_NAMES = {
        CHANGE_FOR_FIELD_NAME
    };

    /**
     * Radio container holding one row per payment type; it is created in createContentView and
     * nulled in onDestroyView, so later callers check it for null.
     */
    private RadioLinearLayout paymentList;

    @Override
    protected void onNextButtonClick() {
        // Moving focus off the change-for field fires its focus listener, which parses the typed
        // amount into the cart before proceedToPayment validates it.
        if (focusableView != null) {
            focusableView.requestFocus();
        }
        // showMessage true lets a response without a vendor cart show the wait message and move
        // on; processVoucherClick false takes the regular pay path rather than the voucher
        // shortcut.
        proceedToPayment(true, false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_selection, container, false);

        focusableView = view.findViewById(R.id.focusableView);
        paymentList = (RadioLinearLayout) view.findViewById(R.id.paymentList);

        // Registered here so the listener is in place before onViewCreated builds the rows through
        // refreshPaymentList.
        paymentList.setOnCheckedChangeListener(getVoucherState());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is rebuilt before the change-for field is refreshed; refreshChangeForField does
        // nothing while changeForField is still null.
        refreshPaymentList();
        refreshChangeForField();

        focusableView.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping view references lets the fragment outlive its view; onPositiveClick and
        // refreshPaymentList test paymentList for null before using it.
        paymentList = null;
        focusableView = null;
    }

    @Override
    protected void onCartError(ShoppingCartResponse response, VolleyError error) {
        // Every cart result event rebuilds the rows and the change-for field from the current
        // cart, so the eligibility notes follow the latest cart response.
        refreshPaymentList();
        refreshChangeForField();
    }

    /**
     * Builds the listener that turns a checked row into cart changes, confirmation dialogs or
     * picker requests.
     */
    private RadioLinearLayout.OnCheckedIdChangeListener getVoucherState() {
        return new RadioLinearLayout.OnCheckedIdChangeListener() {
            @Override
            public void onCheckedChanged(RadioLinearLayout radioGroup, int checkedId) {
                ShoppingCart cart = ShoppingCart.getCurrent();
                // The previous row is kept so that a direct-pay form opened under it can be hidden
                // when the choice moves to another row.
                ViewGroup previous = selectedPaymentView;
                selectedPaymentView = (CheckableLinearLayout) radioGroup.findViewById(checkedId);
                if (cart != null && selectedPaymentView != null && selectedPaymentView.isChecked()) {
                    // That can be initial preselect or user action
                    PaymentType newPayment = (PaymentType) selectedPaymentView.getTag();
                    // A fresh instance stands for "no previous type". It never equals newPayment
                    // by reference, so with no previous row the change handling below always runs.
                    PaymentType oldPayment = new PaymentType();

                    if (previous != null && previous.getChildCount() > 0) {
                        oldPayment = (PaymentType) previous.getTag();

                        // Types are compared by reference. Leaving a direct-pay row hides its
                        // form; otherwise, checking a direct-pay row opens its picker at once,
                        // even when it is the same row again.
                        if (newPayment != oldPayment && (oldPayment.isDirectPayMobile() || oldPayment.isDirectPayCard())) {
                            hideDirectPayForm(previous);
                        } else if (newPayment.isDirectPayMobile()) {
                            selectProvidersPayment(cart, newPayment);
                        } else if (newPayment.isDirectPayCard()) {
                            selectCardPayment(cart, newPayment);
                        }
                    }

                    // Only a change of type resets the payment parameters and wires up the
                    // change-for field of the newly selected row.
                    if (newPayment != oldPayment) {
                        if (paymentParams != null) {
                            // Parameters gathered for the previous type, such as the mobile number
                            // or provider name, must not be sent with the new one.
                            paymentParams.clear();
                        }
                        // Every row layout must contain editTextChangeFor, because it is used here
                        // without a null check.
                        changeForField = (FormElementEditText) selectedPaymentView.findViewById(R.id.editTextChangeFor);
                        changeForField.setOnFocusChangeListener(createFocusListener());
                        changeForField.addTextChangedListener(changeForWatcher);
                        changeForField.setFieldName(CHANGE_FOR_FIELD_NAME);

                        if (newPayment != null) {
                            // When the cart already holds this type, only the direct-pay picker is
                            // reopened; otherwise the voucher and wallet checks decide whether to
                            // ask first.
                            if (!newPayment.equals(cart.getPaymentType())) {
                                ShoppingCartResponse response = getCartResponse();

                                // Counts as a wallet conflict only when the user has not accepted
                                // one yet, the type is not wallet eligible, payableAmount differs
                                // from totalValue (for example 80 against 100), and
                                // ShoppingCart.hasPayableMethod() holds.
                                boolean coinsNotAllowed = !coinsMismatch && !newPayment.walletEligible && response != null &&
                                        response.payableAmount != response.totalValue && ShoppingCart.hasPayableMethod();
                                // voucherInvalid is set once the user has answered a voucher
                                // dialog, so this question is not asked again for later choices.
                                boolean voucherNotAllowed = !voucherInvalid && !isPaymentAllowed(newPayment.paymentId);

                                // Both conflicts share one dialog, whose tag tells the click
                                // handlers to set both flags.
                                if (voucherNotAllowed && coinsNotAllowed) {
                                    // The chosen type is held here until the dialog is answered;
                                    // it is not yet written to the cart.
                                    pendingPaymentType = newPayment;

                                    showDialog(ConfirmationDialogFragment.newInstance(R.string.NEXTGEN_VOUCHER_WALLET_CANT_BE_USED_MESSAGE,
                                            R.string.NEXTGEN_ARE_YOU_SURE, R.string.NEXTGEN_CHANGE_PAYMENT, R.string.NEXTGEN_CONTINUE_ANYWAY,
                                            "VoucherAndWalletInvalidDialog"), null, getChildFragmentManager());
                                } else if (voucherNotAllowed) {
                                    pendingPaymentType = newPayment;

                                    showDialog(ConfirmationDialogFragment.newInstance(R.string.NEXTGEN_VOUCHER_CANT_BE_USED_MESSAGE,
                                            R.string.NEXTGEN_ARE_YOU_SURE, R.string.NEXTGEN_CHANGE_PAYMENT, R.string.NEXTGEN_CONTINUE_ANYWAY,
                                            "VoucherInvalidDialog"), null, getChildFragmentManager());
                                } else if (coinsNotAllowed) {
                                    pendingPaymentType = newPayment;

                                    showDialog(ConfirmationDialogFragment.newInstance(R.string.NEXTGEN_CREDITS_CANT_BE_USED_MESSAGE,
                                            R.string.NEXTGEN_ARE_YOU_SURE, R.string.NEXTGEN_CHANGE_PAYMENT, R.string.NEXTGEN_CONTINUE_ANYWAY,
                                            "CoinsMismatchDialog"), null, getChildFragmentManager());
                                } else {
                                    // With no conflict, a direct-pay type is stored and its picker
                                    // requested; any other type is applied and the flow moves on.
                                    if (newPayment.isDirectPayMobile()) {
                                        selectProvidersPayment(cart, newPayment);
                                    } else if (newPayment.isDirectPayCard()) {
                                        selectCardPayment(cart, newPayment);
                                    } else {
                                        applyPaymentType(newPayment);
                                    }
                                }
                            } else if (newPayment.isDirectPayMobile()) {
                                selectProvidersPayment(cart, newPayment);
                            } else if (newPayment.isDirectPayCard()) {
                                selectCardPayment(cart, newPayment);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Stores the type on the cart first, then sends the card list request with cardListLoader as
     * its listener.
     */
    private void selectCardPayment(ShoppingCart cart, PaymentType newPayment) {
        cart.setPaymentType(newPayment);
        openCardPicker();
    }

    private void selectProvidersPayment(ShoppingCart cart, PaymentType newPayment) {
        cart.setPaymentType(newPayment);
        openProvidersPicker();
    }

    /**
     * Rebuilds every row from the vendor's payment types and checks the one matching the cart;
     * does nothing without a cart, a vendor or the list view.
     */
    private void refreshPaymentList() {
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null && cart.getVendor() != null && paymentList != null) {
            // Stays -1 when no row matches the cart's payment type.
            int prevChecked = -1;

            // A null or empty type list leaves the old rows in place; they are removed only when
            // new ones follow.
            if (cart.getVendor().getPaymentTypes() != null && cart.getVendor().getPaymentTypes().size() > 0) {
                paymentList.removeAllViews();
                for (PaymentType paymentType : cart.getVendor().getPaymentTypes()) {
                    // A type whose code is "no_payment", in any letter case, gets no row.
                    if ("no_payment".equalsIgnoreCase(paymentType.paymentTypeCode)) {
                        continue;
                    }
                    CheckableLinearLayout paymentTypeItemView = (CheckableLinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.payment_checkout_item, paymentList, false);
                    // With saving turned off, the checked state after a rebuild comes only from
                    // the cart, not from restored view state.
                    paymentTypeItemView.setSaveFromParentEnabled(false);
                    paymentTypeItemView.setSaveEnabled(false);
                    ((FoodPandaTextView) paymentTypeItemView.findViewById(R.id.paymentTitle)).setText(paymentType.paymentName);

                    FoodPandaTextView description = (FoodPandaTextView) paymentTypeItemView.findViewById(R.id.paymentSubTitle);
                    ShoppingCartResponse cartResponse = getCartResponse();
                    // Express problem: delivery is allowed, this type is not express eligible, and
                    // the country configuration enables express.
                    boolean expressProblem = isDeliveryAllowed(cartResponse) && !paymentType.expressDeliveryEligible
                            && CustomerSession.getCountryDataOrDefault().getApiConfiguration().isExpress();
                    ((RadioButton) paymentTypeItemView.findViewById(R.id.paymentRadioButton)).setId(ViewUtils.hashColor(null));
                    ((FPImageView) paymentTypeItemView.findViewById(R.id.paymentImage)).setImageUrlWithTransparentPlaceholder(paymentType.iconFileName,
                            FPImageView.getDefaultImageLoader());
                    // The tag carries the PaymentType that the selection listener reads back.
                    paymentTypeItemView.setTag(paymentType);

                    // This id is what the listener receives as checkedId and what prevChecked
                    // records.
                    int paymentViewId = ViewUtils.hashColor(null);
                    paymentTypeItemView.setId(paymentViewId);
                    paymentTypeItemView.setHasRadioBehaviour(true);
                    PaymentType cartPaymentType = ShoppingCart.currentOrNew().getPaymentType();
                    // Only the row for the cart's current type has its change-for field shown or
                    // hidden here, following that type's need-for-change flag.
                    if (cartPaymentType != null && cartPaymentType.getPaymentTypeCode().equals(paymentType.getPaymentTypeCode())) {
                        View changeForView = paymentTypeItemView.findViewById(R.id.editTextChangeFor);
                        changeForView.setVisibility(paymentType.getHasNeedForChange() ? View.VISIBLE : View.GONE);
                    }
                    paymentList.addView(paymentTypeItemView);

                    if (paymentType.equals(cart.getPaymentType())) {
                        prevChecked = paymentViewId;
                    }
                    boolean voucherProblem = !isPaymentAllowed(paymentType.paymentId);
                    // Same wallet rule as in the selection listener, but without the coinsMismatch
                    // flag, so the note stays after the user has accepted the conflict.
                    boolean coinsProblem = getCartResponse() != null && getCartResponse().payableAmount != getCartResponse().totalValue &&
                            ShoppingCart.hasPayableMethod() && !paymentType.walletEligible;

                    // A row's subtitle is filled and shown only when at least one reason applies.
                    boolean showDescription = coinsProblem || expressProblem || voucherProblem;

                    if (showDescription) {
                        // Example: express and voucher problems give the translated prefix, a
                        // space, then "<express text>, <voucher text>, "; the last two characters
                        // are then cut to drop the trailing ", ".
                        String errorReason = LocalizedStrings.getInstance().translate(FoodpandaApplication.getAppContext(), null,
                                null, R.string.NEXTGEN_NOT_ELIGIBLE_FOR) + " ";
                        if (expressProblem) {
                            errorReason += LocalizedStrings.getInstance().translate(FoodpandaApplication.getAppContext(), null,
                                    null, R.string.NEXTGEN_EXPRESS_DELIVERY) + ", ";
                        }

                        if (coinsProblem) {
                            errorReason += LocalizedStrings.getInstance().translate(FoodpandaApplication.getAppContext(), null,
                                    null, R.string.NEXTGEN_FOODPANDA_CREDITS) + ", ";
                        }

                        if (voucherProblem) {
                            errorReason += LocalizedStrings.getInstance().translate(FoodpandaApplication.getAppContext(), null,
                                    null, R.string.NEXTGEN_SELECTED_VOUCHER) + ", ";
                        }

                        if (errorReason.length() > 0) {
                            errorReason = errorReason.substring(0, errorReason.length() - 2);
                        }

                        description.setText(errorReason);
                        description.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Checks the row of the cart's type, or passes -1 when no row matched.
            paymentList.check(prevChecked);
        }
    }

    /**
     * Shows the field with the cart's amount when the type needs change, and hides it otherwise. A
     * negative changeFor means no amount, and a type that takes no change resets it to -1.0.
     */
    private void refreshChangeForField() {
        if (changeForField != null) {
            ShoppingCart cart = ShoppingCart.getCurrent();
            if (cart != null && cart.getPaymentType() != null) {
                boolean hasNeedForChange = cart.getPaymentType().hasNeedForChange;
                if (hasNeedForChange) {
                    // The watcher is detached while the text is set, so it does not see this
                    // programmatic change as user input.
                    changeForField.removeTextChangedListener(changeForWatcher);
                    // Zero is a real amount and is shown formatted; only a negative amount gives
                    // an empty field.
                    if (cart.getChangeFor() >= 0) {
                        changeForField.setText(ViewUtils.formatPrice(cart.getChangeFor()));
                    } else {
                        changeForField.setText("");
                    }
                    changeForField.addTextChangedListener(changeForWatcher);
                    changeForField.setVisibility(View.VISIBLE);
                } else {
                    cart.setChangeFor(-1.0);
                    changeForField.setVisibility(View.GONE);
                }
            } else {
                changeForField.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a visible field reacts: gaining focus shows the raw number for editing, and losing it
     * parses and reformats the amount.
     */
    private View.OnFocusChangeListener createFocusListener() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (view.getVisibility() == View.VISIBLE) {
                    setLoading(isFocused);
                }
            }
        };
    }

    /**
     * Returns false only when the cart's voucher lists allowed ids and none matches the type id as
     * text, ignoring case. Example: ids "3","7" with type 7 give true, and type 5 gives false. A
     * current cart must exist, since getCurrent is used without a check.
     */
    private boolean isPaymentAllowed(int paymentType) {
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart.getVoucher() != null && cart.getVoucher().paymentTypeIds != null && !cart.getVoucher().paymentTypeIds.isEmpty()) {
            for (String paymentId : cart.getVoucher().paymentTypeIds) {
                if (paymentId.equalsIgnoreCase("" + paymentType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }


    /**
     * Writes the type to the cart, removes a voucher that does not accept it, refreshes the next
     * button and hands over to the next step.
     */
    private void applyPaymentType(PaymentType newPayment) {
        ShoppingCart.currentOrNew().setPaymentType(newPayment);
        if (!isPaymentAllowed(newPayment.paymentId)) {
            ShoppingCart.currentOrNew().setVoucher((Voucher) null);
        }
        refreshNextButton();

        navigateNext();
    }

    private View focusableView;

    /**
     * Set once the user has answered a voucher dialog; the selection listener then shows no
     * further voucher dialogs for this instance.
     */
    private boolean voucherInvalid;

    /**
     * Set once the user has answered a wallet-credit dialog; the selection listener then stops
     * reporting wallet conflicts.
     */
    private boolean coinsMismatch;

    /**
     * Type chosen while a dialog is open; onNegativeClick applies it.
     */
    private PaymentType pendingPaymentType;

    /**
     * Called with the change-for field's focus state, and by validatePayment with false to commit
     * pending text.
     */
    private void setLoading(boolean isFocused) {
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null) {
            if (isFocused) {
                double changeFor = cart.getChangeFor();
                String fieldStatus = "";
                // Example: 20.0 shows "20", 12.5 shows "12.5", and a negative amount leaves the
                // field empty.
                if (changeFor >= 0) {
                    // Whole amounts are shown without a fraction part
                    long wholeChangeFor = (long) changeFor;
                    fieldStatus = wholeChangeFor == changeFor ? "" + wholeChangeFor : "" + changeFor;
                }
                if (changeForField != null) {
                    // The custom error is saved and set again after the text change, so an error
                    // already shown on the field stays visible.
                    String customError = changeForField.getCustomError();
                    changeForField.removeTextChangedListener(changeForWatcher);
                    changeForField.setText(fieldStatus);
                    changeForField.addTextChangedListener(changeForWatcher);
                    changeForField.setCustomError(customError);
                }
            } else {
                if (changeForField != null) {
                    // Writes the typed text to the cart before reformatting it as a price.
                    isValidVoucher(changeForField.getText().toString());
                    if (cart.getChangeFor() >= 0) {
                        changeForField.removeTextChangedListener(changeForWatcher);
                        changeForField.setText(ViewUtils.formatPrice(cart.getChangeFor()));
                        changeForField.addTextChangedListener(changeForWatcher);
                    }
                }
            }
        }
    }

    /**
     * Parses the text into the cart's change amount. Empty text gives 0 and "12.5" gives 12.5.
     * Unparsable text such as "1,5" logs the exception and keeps the previous cart amount.
     */
    private void isValidVoucher(String s) {
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null) {
            double value = cart.getChangeFor();
            try {
                if (s.length() > 0) {
                    value = Double.parseDouble(s);
                } else {
                    value = 0;
                }
            } catch (NumberFormatException e) {
                Logger.logException(e.getMessage(), e);
            }
            cart.setChangeFor(value);
        }
    }

    /**
     * Checks the cart response, minimum order, basket contents and payment input, then stores the
     * payment extras and hands over through the callbacks; does nothing without callbacks.
     */
    private void proceedToPayment(boolean showMessage, boolean processVoucherClick) {
        CartContract.CartViewModel callbacks = getCallbacks();
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (callbacks != null) {
            // When the callbacks report isSuccess, the user only sees the wait message in the else
            // branch.
            if (!callbacks.isSuccess()) {
                ShoppingCartResponse response = callbacks.getCartResponse();
                // Only the first vendor cart of the response is checked.
                if (response != null && response.vendorCart != null && response.vendorCart.size() != 0 && response.vendorCart.get(0) != null) {
                    VendorCartResult result = response.vendorCart.get(0);
                    double difference = result.minimumOrderAmountDifference;
                    ApiConfiguration apiConfiguration = CustomerSession.getCountryDataOrDefault().getApiConfiguration();
                    // Example: a difference of 2.5 with the country setting "deny_bellow_minimum"
                    // shows the under-minimum message with 2.5 formatted as a price; any other
                    // setting lets the order continue.
                    if (difference > 0 && "deny_bellow_minimum".equalsIgnoreCase(apiConfiguration.getMinimumOrderValue())) {
                        ViewUtils.showFormattedResource(getActivity(), R.string.NEXTGEN_UNDER_MIN_AMOUNT_NEW,
                                ViewUtils.formatPrice(difference));
                    } else {
                        if (result.products != null && !result.products.isEmpty()) {
                            if (validatePayment() && cart != null) {
                                if (processVoucherClick) {
                                    // The cart is marked for sync before the voucher step opens.
                                    cart.setPendingSync(true);
                                    callbacks.showVoucher(this);
                                } else {
                                    if (paymentParams != null && !paymentParams.isEmpty()) {
                                        // The mobile number is added only when parameters already
                                        // exist and the field is not empty; save_mobile records
                                        // the checkbox as "1" or "0".
                                        if (mobileNumberField != null) {
                                            String mobilePhoneNumber = mobileNumberField.getText().toString();
                                            if (!mobilePhoneNumber.isEmpty()) {
                                                paymentParams.put("mobile_phone_number", mobilePhoneNumber);
                                                paymentParams.put("save_mobile", saveMobileCheckbox.isChecked() ? "1" : "0");
                                            }
                                        }
                                        cart.setExtras(paymentParams);
                                    }

                                    // If the cart holds a voucher that the response's vouchers do
                                    // not include, the voucher dialog is shown again; its tag
                                    // makes onNegativeClick remove the voucher.
                                    if (ShoppingCart.getCurrent().getVoucher() != null && (response.vouchers == null || response.vouchers.isEmpty())) {
                                        showDialog(ConfirmationDialogFragment.newInstance(R.string.NEXTGEN_VOUCHER_CANT_BE_USED_MESSAGE,
                                                R.string.NEXTGEN_ARE_YOU_SURE, R.string.NEXTGEN_CHANGE_PAYMENT, R.string.NEXTGEN_CONTINUE_ANYWAY,
                                                "VoucherInvalidDialog"), null, getChildFragmentManager());

                                    } else {
                                        if (cart.getPaymentType().isManualOnlinePayment()) {
                                            cart.setNotes(cart.getPaymentType().getPaymentDescription());
                                        }
                                        // With no parameters, a direct-pay type lacks its required
                                        // data and any other type continues. With parameters, only
                                        // a direct-pay type continues.
                                        if (paymentParams == null || (paymentParams != null && paymentParams.isEmpty())) {
                                            if (cart.getPaymentType().isDirectPayCard() || cart.getPaymentType().isDirectPayMobile()) {
                                                ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_ERROR_REQUIRED_DATA_MISSING);
                                            } else {
                                                callbacks.showVoucher(this);
                                            }
                                        } else if (cart.getPaymentType().isDirectPayMobile() || cart.getPaymentType().isDirectPayCard()) {
                                            callbacks.showVoucher(this);
                                        }
                                    }
                                }
                            }
                        } else {
                            ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_AT_LEAST_1_PRODUCT_IS_REQUIRED_IN_BASKET);
                        }
                    }
                } else {
                    // With showMessage false, a response without a vendor cart leads to nothing.
                    if (showMessage) {
                        ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_PLEASE_WAIT);
                        navigateNext();
                    }
                }
            } else {
                ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_PLEASE_WAIT);
            }
        }
    }

    /**
     * Returns true only when a cart, its payment type and the change-for field exist and the type
     * accepts the cart's change amount; a direct mobile payment also needs a usable number.
     */
    private boolean validatePayment() {
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null) {
            PaymentType paymentType = cart.getPaymentType();
            if (paymentType != null) {
                boolean isChangeForValid = false;
                if (changeForField != null) {
                    // A focused field has not yet written its text to the cart, so focus is moved
                    // away and setLoading(false) parses the text first.
                    if (changeForField.hasFocus()) {
                        if (focusableView != null) {
                            focusableView.requestFocus();
                        }
                        setLoading(false);
                    }
                    isChangeForValid = paymentType.isAmountAllowed(cart.getChangeFor());
                    if (!isChangeForValid) {
                        changeForField.setCustomError(R.string.NEXTGEN_CHANGE_AMOUNT_MISSING);
                        changeForField.requestFocus();
                    }
                }

                // paymentParams must be non-null for a direct mobile type, because it is read here
                // without a check.
                if (paymentType.isDirectPayMobile() && (!paymentParams.containsKey("mobile_phone_number") ||
                        !paymentParams.containsKey("mobile_provider_name"))) {
                    if (mobileNumberField != null && mobileNumberField.isBlank()) {
                        // A blank number triggers the hidden pay button's click handler before the
                        // missing-number message.
                        clickPayButton();
                        ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_MISSING_NUMBER);
                        return false;
                    } else if (mobileNumberField != null && !mobileNumberField.isBlank() &&
                            !ViewUtils.isMobileNumberValid(mobileNumberField.getText().toString())) {
                        mobileNumberField.setCustomError(R.string.NEXTGEN_WRONG_NUMBER);
                        mobileNumberField.requestFocus();
                        return false;
                    } else if (mobileNumberField == null) {
                        ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_MISSING_NUMBER);
                        return false;
                    }
                }
                // A failed change-for check still returns false here, even after the mobile checks
                // pass.
                return isChangeForValid;
            }
        }
        return false;
    }

    /**
     * Marks the conflicts named by the dialog tag as answered, then clears the cart's payment type
     * and the checked row and moves on; pendingPaymentType is not applied on this path.
     */
    @Override
    public void onPositiveClick(ConfirmationDialogFragment dialogFragment, String tag) {
        if ("VoucherAndWalletInvalidDialog".equalsIgnoreCase(tag)) {
            coinsMismatch = true;
            voucherInvalid = true;
        } else if ("CoinsMismatchDialog".equalsIgnoreCase(tag)) {
            coinsMismatch = true;
        } else if ("VoucherInvalidDialog".equalsIgnoreCase(tag)) {
            voucherInvalid = true;
        }
        if (paymentList != null) {
            ShoppingCart.currentOrNew().setPaymentType((PaymentType) null);
            paymentList.clearCheck();
            navigateNext();
        }
    }

    /**
     * Voucher dialogs remove the cart's voucher, the voucher-only dialog also opens the voucher
     * step, and any held type is then applied, which hands over again through navigateNext.
     */
    @Override
    public void onNegativeClick(ConfirmationDialogFragment dialogFragment, String tag) {
        if ("VoucherAndWalletInvalidDialog".equalsIgnoreCase(tag)) {
            ShoppingCart.currentOrNew().setVoucher((Voucher) null);

            coinsMismatch = true;
            voucherInvalid = true;
        } else if ("CoinsMismatchDialog".equalsIgnoreCase(tag)) {
            coinsMismatch = true;
        } else if ("VoucherInvalidDialog".equalsIgnoreCase(tag)) {
            ShoppingCart.currentOrNew().setVoucher((Voucher) null);

            voucherInvalid = true;
            getCallbacks().showVoucher(this);
        }
        if (pendingPaymentType != null) {
            applyPaymentType(pendingPaymentType);
        }
    }

    /**
     * Card list loader.
     */
    private ResponseListener<CardList> cardListLoader;

    /**
     * Provider list loader.
     */
    private ResponseListener<ProvidersList> providersLoader;

    /**
     * Closes the host activity when no cart exists; when the cart has no vendor it calls
     * refreshPaymentList.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ShoppingCart shoppingCart = ShoppingCart.getCurrent();
        if (shoppingCart != null) {
            boolean vendorNull = shoppingCart.getVendor() == null;
            if (vendorNull) {
                refreshPaymentList();
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public String getTitle(Context context) {
        return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_CHECKOUT);
    }

    /**
     * Opens Card picker.
     */
    private void openCardPicker() {
        new GetCardListRequest(cardListLoader, this).send();
    }

    /**
     * Opens Provider picker.
     */
    private void openProvidersPicker() {
        // The provider request is sent only while a cart exists.
        if (ShoppingCart.getCurrent() != null) {
            new GetProvidersRequest(providersLoader, this).send();
        }
    }

    private void hideDirectPayForm(View paymentView) {
        // Each row passed here must contain direct_pay_form, because it is used without a null
        // check.
        ConstraintLayout directPayForm = (ConstraintLayout) paymentView.findViewById(R.id.direct_pay_form);
        directPayForm.setVisibility(View.GONE);
    }

    // Triggers the pay button's click handler.
    private void clickPayButton() {
        hiddenPayButton.performClick();
    }

    @Override
    protected int getNextButtonLabel() {
        return R.string.NEXTGEN_GO_TO_ORDER_SUMMARY;
    }

    @Override
    protected boolean isNextButtonEnabled() {
        // Checks happen in proceedToPayment when the button is pressed, not by disabling the
        // button.
        return true;
    }

    /**
     * Extra data for the selected type, handed to cart.setExtras and cleared when the type
     * changes; the keys used here are mobile_phone_number, save_mobile and mobile_provider_name.
     */
    private HashMap<String, String> paymentParams;

    /**
     * Hidden pay button.
     */
    private FoodPandaTextView hiddenPayButton;

    /**
     * Mobile number edit text.
     */
    private FoodPandaEditText mobileNumberField;

    /**
     * FPCheckbox to save mobile number.
     */
    private FPCheckbox saveMobileCheckbox;

    /**
     * Custom view with changeFor edit text.
     */
    private FormElementEditText changeForField;

    /**
     * TextWatcher for Change for field
     */
    private TextWatcher changeForWatcher;

    /**
     * Selected payment method container.
     */
    private CheckableLinearLayout selectedPaymentView;

    @Override
    protected String getScreenName() {
        return "Payment Selection Screen";
    }
}
