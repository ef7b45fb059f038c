/*
 * Drives order checkout. submitCheckout turns the current shopping cart and session data into a
 * JSON payload and sends one of two create-order requests, and the listener from
 * createCheckoutListener takes the response. Depending on the payment type, the flow then sends
 * one follow-up request, opens an SMS verification screen, or goes straight to
 * handleCheckoutResponse, which either opens the card payment screen or reports success to the
 * OrderListener. Screens opened for a result come back through onActivityResult with request code
 * 5 (SMS) or 1 (payment). The last CheckoutResponse is kept for these later steps and survives
 * recreation through saveState and the constructor's Bundle, while needsRetry holds a submit the
 * view deferred until resumePending.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.CheckoutResponse;
import com.global.foodpanda.android.data.models.HostedPaymentData;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.net.base.ApiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutOrderManager {
    /**
     * The latest response accepted by createCheckoutListener. Follow-up listeners and
     * onActivityResult act on it, and it is saved and restored under the "checkoutResponse" key so
     * the flow can continue after the host is recreated.
     */
    private CheckoutResponse checkoutResponse;
    /**
     * Set when submitCheckout is deferred because the view asks to skip validation, so that
     * resumePending resubmits. submitCheckout clears it when it actually proceeds, and handleError
     * and onActivityResult clear it too.
     */
    private boolean needsRetry;
    private VisibilityListeners.VisibilityListener selectionListener;
    /**
     * Listener for the request sent by submitPaymentConfirmation. The Boolean result is ignored,
     * and success moves on with the stored checkoutResponse.
     */
    private ResponseListener<Boolean> balanceListener = new ResponseListener<Boolean>() {
        @Override
        public void onError(VolleyError volleyError) {
            CheckoutOrderManager.this.handleError(volleyError);
        }


        @Override
        public void onResponse(Boolean bool) {
            CheckoutOrderManager.this.handleCheckoutResponse(checkoutResponse);
        }
    };
    /**
     * Listener for the request sent by submitOrder. The returned string replaces the cart's notes
     * before the flow continues with the stored checkoutResponse.
     */
    private ResponseListener<String> cartListener = new ResponseListener<String>() {
        @Override
        public void onError(VolleyError volleyError) {
            CheckoutOrderManager.this.handleError(volleyError);
        }


        @Override
        public void onResponse(String notes) {
            ShoppingCart.getCurrent().setNotes(notes);
            CheckoutOrderManager.this.handleCheckoutResponse(checkoutResponse);
        }
    };
    /**
     * Supplies Context, cart totals and activity launching, and receives the outcome.
     * openPaymentPage, notifyCheckoutSuccess and the cancel branches skip their work while it is
     * null.
     */
    private OrderListener view;

    public CheckoutOrderManager(OrderListener orderListener, Bundle bundle, VisibilityListeners.VisibilityListener selectionListener) {
        view = orderListener;
        this.selectionListener = selectionListener;
        if (bundle != null) {
            checkoutResponse = (CheckoutResponse) bundle.getParcelable("checkoutResponse");
        }
    }


    public void setView(OrderListener orderListener) {
        view = orderListener;
    }


    /**
     * Reruns a submit that was deferred while the view asked to skip validation, always allowing
     * express delivery.
     */
    public void resumePending() {
        if (needsRetry) {
            submitCheckout(true);
        }
    }


    /**
     * Both follow-up senders pass the cart extras map, which carries order_code_key set by
     * handleResponse, together with selectionListener.
     */
    private void submitOrder(HashMap<String, String> hashMap) {
        new AddMobileNumberRequest(hashMap, cartListener, selectionListener).send();
    }


    private void submitPaymentConfirmation(HashMap<String, String> hashMap) {
        new AddCardRequest(hashMap, balanceListener, selectionListener).send();
    }


    /**
     * Adds session, address, payment and expected-amount fields to the cart's own payload, then
     * sends it. Nothing happens while the cart or view is null. allowExpress only gates the
     * express flag. A JSONException from any put is logged and nothing is sent.
     */
    public void submitCheckout(boolean allowExpress) {
        boolean expressExpected = false;
        ShoppingCart current = ShoppingCart.getCurrent();
        if (current != null && view != null) {
            if (view.shouldSkipValidation()) {
                // The submit is held back instead of sent, and resumePending replays it.
                needsRetry = true;
                return;
            }
            needsRetry = false;
            JSONObject toPayload = current.toPayload();
            try {
                UserData userData = CustomerSession.getUserData();
                if (!(userData == null || userData.getExtras() == null)) {
                    toPayload.put("mobile_number", userData.getExtras().get("mobile_number"));
                    toPayload.put("mobile_country_code", userData.getExtras().get("mobile_country_code"));
                    // customer_address_id is added only when user data with extras exists, the
                    // cart has an address, and the expedition type equals "delivery" ignoring
                    // case.
                    if (!(ShoppingCart.getCurrent().getAddress() == null || !"delivery".equalsIgnoreCase(current.getExpeditionType()))) {
                        toPayload.put("customer_address_id", Integer.toString(ShoppingCart.getCurrent().getAddress().getId()));
                    }
                }
                // The cart's areaId field holds the basket's comment; it goes out as customer_comment.
                toPayload.put("customer_comment", current.getAreaId());
                if (current.getPaymentType() != null) {
                    toPayload.put("payment_type_id", Integer.toString(current.getPaymentType().paymentId));
                }
                if (current.getTag() != null) {
                    // handleResponse sets the tag to the previous response's order code, so a
                    // repeated submit sends that earlier code here.
                    toPayload.put("outdated_order_code", current.getTag());
                }
                // Without a cart response, total stays 0.0 and the two expected_* amounts are left
                // out.
                double total = 0.0d;
                ShoppingCartResponse cartResponse = view.getCartResponse();
                // Express delivery is expected only when the payment type is eligible, the cart
                // response says it is available, and allowExpress is true. For example, an
                // eligible payment with availability but allowExpress false sends false.
                boolean expressEligible = current.getPaymentType() != null ? current.getPaymentType().expressDeliveryEligible : false;
                if (cartResponse != null) {
                    total = cartResponse.totalValue;
                    if (expressEligible && cartResponse.expressDeliveryAvailable && allowExpress) {
                        expressExpected = true;
                    }
                    toPayload.put("expected_payable_amount", cartResponse.payableAmount);
                    toPayload.put("expected_credits_redeemed", cartResponse.creditsRedeemed);
                }
                toPayload.put("is_express_delivery_expected", expressExpected);
                // The total goes out as a string from Java's double formatting: 12.5 gives "12.5",
                // and the default gives "0.0".
                toPayload.put("expected_total_amount", total + "");
                toPayload.put("source", "android");
                toPayload.put("trigger_hosted_payment_page_handling", true);
                if (DeviceInfo.getLabel() != null) {
                    toPayload.put("gps_adid", DeviceInfo.getLabel());
                }
                String appVersionName = ViewUtils.getAppVersionName();
                if (!TextUtils.isEmpty(appVersionName)) {
                    // platform is the package name and the version name joined by an underscore.
                    // It is left out when the version name is empty.
                    toPayload.put("platform", FoodpandaApplication.getAppContext().getPackageName() + "_" + appVersionName);
                }
                // Logged-in and guest customers go through different request classes with the same
                // payload and a fresh listener.
                if (CustomerSession.isLoggedIn()) {
                    new CreateOrderRequest2(toPayload, createCheckoutListener(), null).send();
                } else {
                    new CreateOrderRequest(toPayload, createCheckoutListener(), null).send();
                }
            } catch (JSONException e) {
                Logger.logException(e.getMessage(), e);
            }
        }
    }


    /**
     * Each submit gets its own listener. Errors go to handleError and responses to handleResponse
     * below.
     */
    private ResponseListener<CheckoutResponse> createCheckoutListener() {
        return new ResponseListener<CheckoutResponse>() {
            @Override
            public void onError(VolleyError volleyError) {
                handleError(volleyError);
            }


            @Override
            public void onResponse(CheckoutResponse checkoutResponse) {
                handleResponse(checkoutResponse);
            }


            private void handleResponse(CheckoutResponse checkoutResponse) {
                // A null response is dropped without telling the view.
                if (checkoutResponse != null) {
                    CheckoutOrderManager.this.checkoutResponse = checkoutResponse;
                    ShoppingCart current = ShoppingCart.getCurrent();
                    if (current != null) {
                        PaymentType paymentType = current.getPaymentType();
                        if (current.getVoucher() != null) {
                            VoucherStore.markVoucherUsed(current.getVoucher().code);
                        }
                        if (checkoutResponse.customer != null) {
                            CustomerSession.setGuestUserData(checkoutResponse.customer);
                        }
                        if (checkoutResponse.code != null) {
                            ShoppingCart.getCurrent().setTag(checkoutResponse.code);
                        }
                        if (!CustomerSession.isLoggedIn()) {
                            // Guests have the response persisted with the selected country code;
                            // logged-in users do not.
                            PreferencesStore.saveCheckout(checkoutResponse, PreferencesStore.getSelectedCountryCode());
                        }
                        HashMap extras = current.getExtras();
                        extras.put("order_code_key", checkoutResponse.code);
                        // Direct mobile and card payments make one more request before continuing.
                        // A missing paymentType skips both follow-up requests.
                        if (paymentType != null && paymentType.isDirectPayMobile()) {
                            submitOrder(extras);
                        } else if (paymentType != null && paymentType.isDirectPayCard()) {
                            submitPaymentConfirmation(extras);
                        } else if (checkoutResponse.smsVerificationNeeded) {
                            openSmsVerification();
                        } else {
                            handleCheckoutResponse(checkoutResponse);
                        }
                    }
                }
            }
        };
    }


    private void openSmsVerification() {
        Intent createSmsVerificationIntent = IntentFactory.createSmsVerificationIntent(view.getContext());
        view.startActivityForResult(createSmsVerificationIntent, 5);
    }


    private void handleCheckoutResponse(CheckoutResponse checkoutResponse) {
        // The payment screen opens only when a payment step is needed and the total is positive.
        // For example, an isAdyen payment type with totalValue 0.0 goes straight to success.
        if (needsPaymentStep(checkoutResponse) && checkoutResponse.totalValue > 0.0d) {
            openPaymentPage(checkoutResponse);
        } else {
            notifyCheckoutSuccess(checkoutResponse);
        }
    }


    private boolean needsPaymentStep(CheckoutResponse checkoutResponse) {
        // A payment step is needed whenever the response names an external URL or a hosted payment
        // page. Without either, only a payment type whose isAdyen() is true needs one.
        if (checkoutResponse.externalPaymentUrl == null && checkoutResponse.hostedPaymentPageRedirect == null) {
            return ShoppingCart.getCurrent().getPaymentType() != null && ShoppingCart.getCurrent().getPaymentType().isAdyen();
        } else {
            return true;
        }
    }


    private void openPaymentPage(CheckoutResponse checkoutResponse) {
        if (view != null) {
            Intent createCardPaymentIntent = IntentFactory.createCardPaymentIntent(view.getContext());
            if (selectionListener != null) {
                // Reports loading finished to selectionListener with false and 0 before the
                // payment screen starts.
                selectionListener.onLoadingFinished(false, 0);
            }
            createCardPaymentIntent.putExtra("cost", checkoutResponse.totalValue);
            createCardPaymentIntent.putExtra("order_code", checkoutResponse.code);
            // external_url first takes externalPaymentUrl. When a hosted redirect exists, its URL
            // overwrites it below.
            if (checkoutResponse.externalPaymentUrl != null) {
                createCardPaymentIntent.putExtra("external_url", checkoutResponse.externalPaymentUrl);
            }
            ShoppingCart current = ShoppingCart.getCurrent();
            if (!(current == null || current.getPaymentType() == null)) {
                createCardPaymentIntent.putExtra("is_jus_pay", current.getPaymentType().usingDortarix);
            }
            if (checkoutResponse.hostedPaymentPageRedirect != null) {
                HostedPaymentData hostedPaymentPageRedirect = checkoutResponse.hostedPaymentPageRedirect;
                createCardPaymentIntent.putExtra("payment_method", hostedPaymentPageRedirect.getMethod());
                // Redirect parameters are sent as one query string, and only when there are any.
                if (!(hostedPaymentPageRedirect.getParameters() == null || hostedPaymentPageRedirect.getParameters().isEmpty())) {
                    createCardPaymentIntent.putExtra("payment_params", StringUtils.buildQueryString(hostedPaymentPageRedirect.getParameters()));
                }
                createCardPaymentIntent.putExtra("external_url", hostedPaymentPageRedirect.getUrl());
            }
            // Request code 1 brings the result back to onActivityResult.
            view.startActivityForResult(createCardPaymentIntent, 1);
        }
    }


    private void notifyCheckoutSuccess(CheckoutResponse checkoutResponse) {
        if (view != null) {
            view.onCheckoutSuccess(checkoutResponse);
        }
    }


    public void saveState(Bundle bundle) {
        bundle.putParcelable("checkoutResponse", checkoutResponse);
    }


    /**
     * Request code 5 with RESULT_OK re-enters handleCheckoutResponse, so a payment screen may
     * still follow. For request code 1, RESULT_OK reports success, while 88 shows a
     * card-validation message and RESULT_CANCELED a cancel message, both then calling
     * onPaymentCancelled. Any other codes only clear needsRetry.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        needsRetry = false;
        if (requestCode != 5) {
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    // Success needs both a current cart and the stored response, which after
                    // recreation comes from the restored bundle.
                    if (!(ShoppingCart.getCurrent() == null || checkoutResponse == null)) {
                        notifyCheckoutSuccess(checkoutResponse);
                    }
                } else if (resultCode == 88) {
                    if (view != null) {
                        ViewUtils.showStringResource(view.getContext(), R.string.NEXTGEN_ISSUE_APPEARED_WHILE_VALIDATING_CARD);
                        view.onPaymentCancelled();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED && view != null) {
                    ViewUtils.showStringResource(view.getContext(), R.string.NEXTGEN_PAYMENT_CANCELED);
                    view.onPaymentCancelled();
                }
            }
        } else if (resultCode == Activity.RESULT_OK && ShoppingCart.getCurrent() != null && checkoutResponse != null) {
            handleCheckoutResponse(checkoutResponse);
        }
    }


    private void handleError(VolleyError volleyError) {
        needsRetry = false;
        // An ApiError reaches the view with its details; any other error (no connection, a
        // timeout), which the request has shown already, reaches it as null. view is used here
        // without a null check.
        if (volleyError instanceof ApiError) {
            ApiError apiError = (ApiError) volleyError;
            if (apiError.getMessage() != null && apiError.getMessage().length() > 0) {
                AnalyticsTracker2.trackXoFailed(apiError.getMessage());
            }
            view.onCheckoutError(apiError);
        } else {
            view.onCheckoutError(null);
        }
    }


    /**
     * Callbacks the manager needs from its host. shouldSkipValidation returning true defers a
     * submit, and startActivityForResult receives request codes 1 and 5.
     */
    public interface OrderListener {
        Context getContext();


        ShoppingCartResponse getCartResponse();


        void onCheckoutError(ApiError apiError);


        void onCheckoutSuccess(CheckoutResponse checkoutResponse);


        void onPaymentCancelled();


        boolean shouldSkipValidation();


        void startActivityForResult(Intent intent, int i);
    }
}
