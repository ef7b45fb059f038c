/*
 * Runs a multi-step checkout inside a child container: basket, delivery method, user details,
 * address book, payment, order summary and finally order status. A step that completes calls
 * showVoucher, which picks the next screen from the cart's state and passes it to updateField.
 * updateField waits until the fragment is resumed, then adds the screen under a backstack label
 * "oldTag_tag" that back presses later pop back to. Cart totals come from the server through
 * requestCart, which keeps one request in flight; CartResponseListener stores the result, updates
 * voucherState and posts a CartResponseResult on EventBus. Placing the order is handed to
 * CheckoutOrderManager, whose success and error callbacks come back here. The static current
 * ShoppingCart is shared by all of these steps.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.CheckoutResponse;
import com.global.foodpanda.android.data.models.CustomerError;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;
import com.global.foodpanda.android.data.models.checkout.Voucher;
import com.global.foodpanda.android.data.models.checkout.VoucherState;
import com.global.foodpanda.android.data.models.checkout.orderStatus.VendorOrderHistory;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.global.foodpanda.android.net.base.ApiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Hosts the checkout screens in its inner container and handles the navigation between them.
 */
public class CheckoutBasketFragment extends TitledFragment implements CartContract.CartViewModel, AddressCallback,
        ConfirmationDialogFragment.ConfirmationListener, CheckoutOrderManager.OrderListener {


    public static final String TAG = "aoy";
    /**
     * The latest cart request. Its tag is the buildVoucherKey key, which isValidVoucher compares
     * against to skip repeating an equivalent request. It is set to null when a request fails.
     */
    private FoodpandaRequest<ShoppingCartResponse> cartRequest;
    /**
     * The last cart from the server, or an empty one built locally when the cart has no products.
     * It is null after an error or an unusable response, and it is saved and restored with the
     * instance state.
     */
    private ShoppingCartResponse cartResponse;
    /**
     * Created in onCreate with this fragment as both view and listener. It is dropped in onDestroy
     * after its view is cleared.
     */
    private CheckoutOrderManager orderManager;
    /**
     * A screen change asked for while the fragment was not resumed. Only the latest request is
     * kept, together with pendingPreviousScreen, and onResume replays it.
     */
    private String pendingScreen;
    private String pendingPreviousScreen;

    /**
     * handleApiError answers these exception types by reopening the basket screen instead of
     * showing a message.
     */
    public final ArrayList<String> recoverableErrors = new ArrayList<>(Arrays.asList("ApiTotalAmountMismatchException", "ApiTotalAmountMismatchException",
            "ApiChoiceInvalidForVendorException", "ApiToppingInvalidForVendorException"));

    /**
     * Replaced by the saved copy in onCreate. It is reset when a voucher is removed or a new code
     * is requested, and the cart response listener sets it to SUCCESS or ERROR.
     */
    private VoucherState voucherState = new VoucherState();
    /**
     * The error from the last cart request. It is null after a successful or locally built cart
     * and is posted together with cartResponse.
     */
    private VolleyError lastError;
    /**
     * A checkout error that names form fields. It is kept for the payment screen, which collects
     * it once through getError.
     */
    private ApiError pendingApiError;
    /**
     * False only between a voucher error and the response to the voucher-less retry. While false,
     * requestCart strips "vouchers" from the payload and does not reset voucherState. Each
     * response sets it back to true.
     */
    private boolean useVoucher = true;
    /**
     * A parent fragment is preferred over the activity. The field is null when neither implements
     * CheckoutHost, and again after onDetach.
     */
    private CheckoutHost parentHost;

    /**
     * keeps track of screens added and can be removed from the backstack
     */
    private HashMap<String, String> screenHistory = new HashMap<>();

    /**
     * true when the last back press was not handled by popping a child screen
     */
    private boolean atRootScreen = false;


    /**
     * Vendor Listener used to update the vendor inside ShoppingCart
     */
    private ResponseListener<Vendor> vendorListener = new ResponseListener<Vendor>() {

        @Override
        public void onResponse(Vendor vendor) {
            // The vendor already in the cart lends its attributes to the fetched vendor before
            // being replaced by it. Nothing changes when there is no cart or no vendor.
            if (ShoppingCart.getCurrent() != null && vendor != null) {
                if (ShoppingCart.getCurrent().getVendor() != null) {
                    vendor.setAttributes(ShoppingCart.getCurrent().getVendor().getAttributes());
                }
                ShoppingCart.getCurrent().setVendor(vendor);
            }
        }

        // A failed fetch leaves the cart's vendor as it was.
        @Override
        public void onError(VolleyError volleyError) {

        }
    };

    /**
     * When args contain "fragment_tag", onCreate opens the order summary instead of the basket.
     */
    public static CheckoutBasketFragment newInstance(Bundle args) {
        CheckoutBasketFragment fragment = new CheckoutBasketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is built before the branch below so it is restored from savedInstanceState
        // in every case.
        orderManager = new CheckoutOrderManager(this, savedInstanceState, this);
        Bundle arguments = getArguments();
        // updateField only records this screen here, because the fragment is not resumed yet;
        // onResume opens it. This branch does not read voucherState or cartResponse back from
        // saved state.
        if (arguments != null && arguments.containsKey("fragment_tag")) {
            updateField("OrderSummaryFragment", null);
        } else {
            if (savedInstanceState == null) {

                // On a fresh start the basket is placed in the container. After recreation the
                // child fragment manager brings back its own children, so only this fragment's
                // fields are read back.
                FragmentNavigator.replaceChildFragment("BasketShoppingCartDataFragment", this, BasketFragment.newInstance(), R.id.innerFragment, false);
            } else {
                voucherState = savedInstanceState.getParcelable("voucher_state");
                cartResponse = savedInstanceState.getParcelable("cart_response");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_checkout_main_basket_layout, container, false);
        setupViews(rootView);
        // The cast requires the host activity to be that activity type.
        updateActivityTitle();

        return rootView;
    }

    private void updateActivityTitle() {
        ((FoodPandaActivity) getActivity()).updateTitle();
    }

    @Override
    public void onDestroy() {
        orderManager.setView(null);
        orderManager = null;
        super.onDestroy();
    }

    private void setupViews(View rootView) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A CheckoutHost parent fragment takes precedence over a CheckoutHost activity.
        if (getParentFragment() instanceof CheckoutHost) {
            parentHost = (CheckoutHost) getParentFragment();
        } else if (getActivity() instanceof CheckoutHost) {
            parentHost = (CheckoutHost) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host is told a checkout child has started, and its loading state is cleared.
        if (parentHost != null) {
            parentHost.onChildStarted();
            parentHost.setLoading(false);
        }
    }

    @Override
    public void onDetach() {
        parentHost = null;
        super.onDetach();
    }

    @Override
    protected String getScreenName() {
        return null;
    }


    @Override
    public boolean isNavigationEnabled() {
        // Handles a back press. The visible child gets the first chance; if it does not consume
        // the press and child backstack entries exist, a screen is popped (popFragment always
        // returns true) and atRootScreen becomes false. Otherwise atRootScreen becomes true, which
        // also happens when the child consumed the press itself.
        boolean isExpanded = false;
        Fragment child = getChildFragmentManager().findFragmentById(R.id.innerFragment);
        if (child instanceof TitledFragment) {
            isExpanded = ((TitledFragment) child).isNavigationEnabled();
        }

        if (!isExpanded && getChildFragmentManager().getBackStackEntryCount() > 0) {
            isExpanded = popFragment(child);
            atRootScreen = false;
        } else {
            atRootScreen = true;
        }
        return isExpanded;
    }

    /**
     * Pops a fragment from the backstack
     *
     * @return always true
     */
    private boolean popFragment(Fragment fragment) {
        // A non-empty label pops back to that named entry, which can remove several screens at
        // once. An empty label pops exactly one entry right away.
        String label = resolveBackStackLabel(fragment);
        if (!label.isEmpty()) {
            FragmentNavigator.popBackStackTo(this, label);
        } else {
            getChildFragmentManager().popBackStackImmediate();
        }
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    /**
     * Whether the current vendor has delivery options to choose from
     */
    private boolean hasAvailableVendor() {
        // Delivery and pickup must both be available. A vendor offering only one of them makes
        // showVoucher skip the delivery method screen.
        if (ShoppingCart.getCurrent() != null && ShoppingCart.getCurrent().getVendor() != null) {
            Vendor vendor = ShoppingCart.getCurrent().getVendor();
            if (vendor.getMetadata() != null && vendor.getMetadata().isDeliveryAvailable() && vendor.getMetadata().isPickupAvailable()) {
                return true;
            }

        }
        return false;
    }

    private boolean isCartTotalZero() {
        // A zero payable amount skips the payment screen. A missing response counts as non-zero.
        return (cartResponse != null && cartResponse.payableAmount == 0);
    }

    public void onEvent(CartUpdateEvent cartUpdateEvent) {

    }

    public void onEvent(CheckoutClosedEvent event) {
        // A logged-out user whose details screen is still in the container is sent to it again.
        // With a null old tag the label becomes "null_user_details_screen".
        if ((!CustomerSession.isLoggedIn() && getChildFragmentManager().findFragmentByTag("user_details_screen") != null)) {
            updateField("user_details_screen", null);
        }
    }

    /**
     * Returns true when the exception type was dealt with here, and false for a null or unknown
     * type so the caller shows the error itself. "ApiObjectDoesNotExistException" counts as
     * handled only when a current cart exists. The express-delivery dialog sends its answer to
     * onPositiveClick or onNegativeClick.
     */
    private boolean handleApiError(String code) {
        if (code != null) {
            if (code.equalsIgnoreCase("ApiObjectDoesNotExistException")) {
                if (ShoppingCart.getCurrent() != null) {
                    // The cart is recalculated; whether a request was actually sent is ignored.
                    hasPendingRequest();
                    return true;
                }
            } else if ("ApiExpressDeliveryIsNotAvailableException".equalsIgnoreCase(code)) {
                showDialog(ConfirmationDialogFragment.newInstance(R.string.NEXTGEN_EXP_EXPRESS_DELIVERY_UNAVAILABLE_DESC, R.string.NEXTGEN_EXP_EXPRESS_DELIVERY_UNAVAILABLE,
                        R.string.NEXTGEN_EXP_CONTINUE_CHECKOUT, R.string.NEXTGEN_CANCEL, "ExpressDeliveryDialog"), null,
                        getChildFragmentManager());
                return true;
            } else if ("ApiWalletPointsUsageMismatchException".equalsIgnoreCase(code)) {
                hasPendingRequest();
                return true;
            } else if ("ApiCustomerAddressInvalidException".equalsIgnoreCase(code)) {
                openAddressBook();
                return true;
            } else if (recoverableErrors.contains(code)) {
                updateField("BasketShoppingCartDataFragment", null);
                return true;
            }
        }
        return false;

    }

    protected void openAddressBook() {
        // currentOrNew creates a cart if there is none. Without a vendor nothing is opened. The
        // address book opens as a separate activity, with arguments built from the cart's address
        // and vendor.
        ShoppingCart cart = ShoppingCart.currentOrNew();
        if (cart.getVendor() != null) {
            Bundle args = AddressBookListFragment.createArguments(null, cart.getAddress(), cart.getVendor().name, cart.getVendor().getId(), true);

            Intent intent = IntentFactory.createAddressBookIntent(getActivity());
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    private void navigateToDeliveryStep() {
        // The decision goes like this. A logged-out user goes to user details. A pickup order or a
        // valid address goes to the summary when the total is zero, otherwise to payment. Anything
        // else goes to the address book. For example, a logged-in user with a delivery order, a
        // valid address and a payable amount of 0 ends up on "OrderSummaryFragment".
        if (!CustomerSession.isLoggedIn()) {
            updateField("user_details_screen", "delivery_method_screen");
        } else if (ShoppingCart.currentOrNew().isPickup() || ShoppingCart.currentOrNew().isAddressValid()) {
            if (isCartTotalZero()) {
                updateField("OrderSummaryFragment", "AddressBookListFragment");
            } else {
                updateField("PaymentMethodsTabFragment", "delivery_method_screen");
            }
        } else {
            updateField("AddressBookListFragment", "delivery_method_screen");
        }
    }

    @Override
    public void showVoucher(CheckoutStep step) {
        // The keyboard is hidden before the next screen is shown, so it does not stay open over
        // it.
        ViewUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        // The type of the reporting step picks the next screen. The second argument passed to
        // updateField is the screen being left, which becomes part of the backstack label. A null
        // step returns to the basket.
        if (step != null) {
            if (step instanceof BasketFragment) {

                // The basket leads to the delivery method screen only when the vendor offers both
                // options. Otherwise the choice is made as if that step had already completed.
                if (hasAvailableVendor()) {
                    updateField("delivery_method_screen", "BasketShoppingCartDataFragment");
                } else {
                    navigateToDeliveryStep();
                }
            } else if (step instanceof UserDetailsFragment) {
                if (ShoppingCart.currentOrNew().isPickup() || ShoppingCart.currentOrNew().isAddressValid()) {
                    updateField("PaymentMethodsTabFragment", "AddressBookListFragment");
                } else {
                    updateField("AddressBookListFragment", "user_details_screen");
                }
            } else if (step instanceof DeliveryMethodFragment) {
                // The chosen expedition type is tracked before moving on.
                if (ShoppingCart.getCurrent() != null) {
                    TrackingHelper.trackSearch(ShoppingCart.getCurrent().getExpeditionType());
                }
                navigateToDeliveryStep();
            } else if (step instanceof AddressBookListFragment) {
                if (isCartTotalZero()) {
                    updateField("OrderSummaryFragment", "AddressBookListFragment");
                } else {
                    updateField("PaymentMethodsTabFragment", "AddressBookListFragment");
                }
            } else if (step instanceof PaymentMethodsFragment) {
                // Without a current cart the payment step does not advance.
                ShoppingCart cart = ShoppingCart.getCurrent();
                if (cart != null) {
                    PaymentType paymentType = cart.getPaymentType();
                    updateField("OrderSummaryFragment", "PaymentMethodsTabFragment");
                    AnalyticsTracker2.trackCheckoutStep(2, paymentType.getPaymentTypeCode());
                }
            } else if (step instanceof OrderSummaryFragment) {
                // The progress is shown before submitting. The result arrives in onCheckoutSuccess
                // or onCheckoutError, and both hide it again.
                setProgressVisible(true, R.string.NEXTGEN_CREATING_ORDER);
                orderManager.submitCheckout(true);
            }

        } else {
            updateField("BasketShoppingCartDataFragment", null);
        }
    }

    @Override
    public boolean isValidVoucher(String code) {

        // Returns true when a new cart request was sent. It returns false when an equivalent
        // request is already in flight, or when requestCart sends nothing (no cart, or no
        // products). An empty code first drops the voucher from voucherState and from the cart,
        // and requestCart("") then asks for the cart without one.
        if (TextUtils.isEmpty(code)) {
            //remove the voucher
            voucherState.reset();
            if (ShoppingCart.getCurrent() != null)
                ShoppingCart.getCurrent().setVoucher((Voucher) null);
        }

        if (cartRequest != null) {

            // The key this code would produce is compared, through buildScreenKey, with the tag of
            // the request in flight; a match means the same cart is already being fetched.
            if (TextUtils.equals(buildScreenKey(buildVoucherKey(code)), (CharSequence) cartRequest.getTag())) {
                return false;
            }

            //previous attempt with this voucher failed and the cart without it is already requested
            if (voucherState.getState() == VoucherState.Status.ERROR && TextUtils.equals(code, voucherState.getCode())) {
                if (TextUtils.equals(buildScreenKey(buildVoucherKey(null)), (CharSequence) cartRequest.getTag())) {
                    return false;
                }
            }


            // An unanswered request is cancelled so its late answer does not overwrite the new
            // one.
            if (!cartRequest.isCanceled() && !cartRequest.hasHadResponseDelivered()) {
                cartRequest.cancel();
            }
            return requestCart(code);
        }
        return requestCart(code);
    }

    @Override
    public VoucherState getVoucherState() {
        return voucherState;
    }


    @Override
    public void onCheckoutSuccess(CheckoutResponse checkoutResponse) {

        // Tracking needs both the cart and the last cart response. The voucher code is taken from
        // voucherState, and the type from the cart's voucher. Progress is hidden and finishOrder
        // runs in every case.
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null && cartResponse != null) {
            Voucher voucher = cart.getVoucher();

            String voucherCode = null;
            String voucherType = null;
            if (voucher != null) {
                if (voucherState != null)
                    voucherCode = voucherState.getCode();

                voucherType = cart.getVoucher().type;
            }
            if (checkoutResponse != null)
                TrackingHelper.trackOrder(cart.getExpeditionType(), cart.getPaymentType() != null ? cart.getPaymentType().paymentName : null, String.valueOf(cartResponse.coinsDiscount), voucherCode, voucherType, cartResponse.expressDeliveryAvailable, checkoutResponse.expectedDeliveryDuration, checkoutResponse.totalValue);

            TrackingHelper.trackVendorCart(cart.getVendor());
        }
        setProgressVisible(false, 0);
        finishOrder(checkoutResponse);
    }

    /**
     * Used after a successful order
     */
    private void finishOrder(CheckoutResponse response) {

        // Tracking and saving the delivery address happen even when the fragment is no longer
        // added. Everything after the attachment check touches the UI or the stored order state.
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (response != null && cartResponse != null) {
            TrackingHelper.trackCheckout(cart, response.code, response.totalValue, AdjustTracker.getCurrencyCode2(PreferencesStore.getSelectedCountryCode()),
                    false);

            Double serviceTaxTotal = cartResponse.serviceTaxTotal;
            Double deliveryFee = cartResponse.deliveryFee;
            if (cartResponse.vendorCart != null && cartResponse.vendorCart.size() > 0)
                TrackingHelper.onCartResult(ShoppingCart.getCurrent(), cartResponse.vendorCart.get(0),
                        response.code, response.totalValue, response.numberOfOrders, false, serviceTaxTotal, deliveryFee);
        }

        if (cart != null && "delivery".equals(cart.getExpeditionType()))
            CustomerSession.setLastSavedAddress(cart.getAddress());

        if (!isAdded() || isDetached()) {
            return;
        }

        CustomerSession.setLastOrder(null);

        int orders = PreferencesStore.getOrdersNotSeen();
        // A negative stored count is treated as zero before the increment. For example, -3 is
        // stored as 1 and 4 as 5.
        if (orders < 0) {
            orders = 0;
        }
        PreferencesStore.setOrdersNotSeen(++orders);

        // The cart's products are cleared; it keeps its vendor, from which the order's status
        // screen records the last order.
        ShoppingCart.clearProducts();

        PreferencesStore.saveSavedCart(null);

        // Requires a current cart, since its vendor seeds the order history.
        Fragment fragment = OrderStatusContainerFragment.newInstance(response, new VendorOrderHistory(cart.getVendor()), true);
        addFragmentAnimatedWithTag(R.id.innerFragment, fragment, true, "OrderStatusFragment", "OrderStatusFragment", R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);

    }


    @Override
    public void onCheckoutError(ApiError apiError) {

        // The known exception types are tried first. Otherwise the first customer error naming a
        // field in CheckoutErrors.FIELD_NAMES keeps the error for the payment screen and opens
        // that screen. If no field matches, the message is shown as a toast. Progress is hidden in
        // every case, including a null error.
        if (apiError != null && !handleApiError(apiError.getExceptionType())) {
            ArrayList<CustomerError> errors = apiError.getCustomerErrors();
            boolean handled = false;
            if (errors != null) {
                List<String> fields = Arrays.asList(CheckoutErrors.FIELD_NAMES);
                int errorSize = errors.size();
                for (int i = 0; i < errorSize; i++) {
                    if (fields.contains(errors.get(i).getFieldName())) {
                        pendingApiError = apiError;
                        updateField("PaymentMethodsTabFragment", null);
                        handled = true;
                        break;
                    }
                }
            }
            if (!handled) {
                ViewUtils.showToast(FoodpandaApplication.getAppContext(), apiError.getMessage());
            }
        }
        setProgressVisible(false, 0);
    }

    public void refreshBasket() {
        // Whether a request was sent is ignored.
        hasPendingRequest();
    }

    @Override
    public boolean hasPendingRequest() {
        // A null code keeps whatever voucher the cart's own payload carries: it is not added
        // explicitly, and voucherState is not reset. Returns true when a request was sent.
        return requestCart((String) null);
    }

    /**
     * Builds the key identifying a cart request for the given voucher, area and payment type
     */
    private String buildVoucherKey(String requestedVoucherCode) {

        // A null code falls back to the cart's voucher code and then to "", while "" is used as
        // given. The key has the form code_areaHash_paymentId. For example, "SAVE10" with an area
        // hashing to 42 and payment id 3 gives "SAVE10_42_3", and with no area or payment type it
        // gives "SAVE10__". Without a cart the key is null.
        ShoppingCart cart = ShoppingCart.getCurrent();

        if (cart != null) {
            if (requestedVoucherCode == null && cart.getVoucher() != null) {
                requestedVoucherCode = cart.getVoucher().code;
            }
            if (requestedVoucherCode == null)
                requestedVoucherCode = "";

            return requestedVoucherCode + "_" +
                    (cart.getArea() != null ? cart.getArea().hashCode() : "") + "_" +
                    (cart.getPaymentType() != null ? cart.getPaymentType().paymentId + "" : "");
        }

        return null;
    }

    private void notifyCartUpdated() {

        // A pending order is resumed before subscribers hear about the new cart. Response and
        // error are posted together, so a subscriber sees either a cart or the reason there is
        // none.
        if (orderManager != null) {
            orderManager.resumePending();
        }
        EventBus.getDefault().post(new CartResponseResult(cartResponse, lastError));
    }


    /**
     * Retrieves cart from server
     */
    public boolean requestCart(String requestedVoucherCode) {

        ShoppingCart cart = ShoppingCart.getCurrent();

        // Only one cart request is kept alive; an unanswered one is cancelled.
        if (cartRequest != null && !cartRequest.isCanceled() && !cartRequest.hasHadResponseDelivered()) {
            cartRequest.cancel();
        }

        if (cart != null) {
            if (cart.getProducts() != null && cart.getProducts().size() > 0) {
                // Any non-null code, even "", resets voucherState, except during the voucher-less
                // retry.
                if (requestedVoucherCode != null && useVoucher)
                    voucherState.reset();
                JSONObject json = cart.toPayload();
                if (!TextUtils.isEmpty(requestedVoucherCode)) {
                    json = ShoppingCart.addVoucher(json, requestedVoucherCode);// Add the voucher to the request
                } else if (!useVoucher) {
                    // The retry after a voucher error strips vouchers from the payload, so the
                    // rejected voucher is not sent again.
                    json.remove("vouchers");
                }

                cartRequest = new ShoppingCartRequest(json, this, new CartResponseListener(requestedVoucherCode));
                cartRequest.setTag(buildVoucherKey(requestedVoucherCode));
                // The request goes out, and true is returned.
                cartRequest.prefetch();
                applyRequest(cartRequest);
                return true;
            } else {
                // With no products, no request is made. Instead a response with the vendor's id
                // and minimum order amount and one empty vendor cart is built locally and posted,
                // and false is returned. This branch requires the cart to have a vendor. Without a
                // cart nothing is posted.
                Vendor vendor = cart.getVendor();
                cartResponse = new ShoppingCartResponse(vendor.getId(), vendor.minimumOrderAmount);
                lastError = null;
                VendorCartResult vendorCartResult = new VendorCartResult(vendor.getId());
                cartResponse.vendorCart.add(vendorCartResult);
                notifyCartUpdated();
            }
        }
        return false;
    }


    /**
     * Get the last retrieved cart
     *
     * @return vendor cart object or null
     */
    @Override
    public ShoppingCartResponse getCartResponse() {
        return cartResponse;
    }


    @Override
    public ApiError getError() {
        // The error is handed out only once; a second call returns null.
        ApiError error = pendingApiError;
        pendingApiError = null;
        return error;
    }


    @Override
    public boolean isSuccess() {
        // True while a request is in flight, meaning it has been neither answered nor cancelled.
        // shouldSkipValidation relies on this.
        return cartRequest != null && !cartRequest.hasHadResponseDelivered() && !cartRequest.isCanceled();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The order manager sees the result before the superclass passes it on to child fragments.
        orderManager.onActivityResult(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the cart response, updating the voucher state and notifying about the new cart
     */
    class CartResponseListener implements ResponseListener<ShoppingCartResponse> {

        /**
         * The code this request was sent with. Tracking and voucherState use it, not whatever the
         * user typed since.
         */
        private String voucherCode;

        public CartResponseListener(String voucherCode) {
            this.voucherCode = voucherCode;
        }


        @Override
        public void onResponse(ShoppingCartResponse vendorCart) {
            ShoppingCart cart = ShoppingCart.getCurrent();
            lastError = null;
            // The response is applied only while the fragment is attached and a cart exists;
            // otherwise the stored response is dropped. A usable response needs at least one
            // vendor cart. Its first voucher becomes the cart's voucher, and SUCCESS is recorded
            // only when vouchers were in use.
            if (!isDetached() && isAdded() && cart != null) {
                if (vendorCart != null && vendorCart.vendorCart != null && vendorCart.vendorCart.size() > 0) {
                    cartResponse = vendorCart;
                    if (vendorCart.vouchers != null && vendorCart.vouchers.size() > 0) {
                        cart.setVoucher(vendorCart.vouchers.get(0));
                        TrackingHelper.trackVoucher(voucherCode, cart.getVoucher());

                        if (useVoucher && cart.getVoucher() != null) {
                            voucherState.setState(VoucherState.Status.SUCCESS, voucherCode, cart.getVoucher().toString());
                        }
                    } else if (voucherState.getState() != VoucherState.Status.ERROR) {
                        voucherState.reset();
                    }
                    TrackingHelper.trackIntPair(0, vendorCart.coinsDiscount);

                } else {
                    // An unusable response also drops the cart's voucher and shows a generic
                    // error.
                    cartResponse = null;
                    cart.setVoucher((Voucher) null);
                    ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_STRING_ERROR_OCCURRED);
                }
            } else {
                cartResponse = null;
            }

            // Marking the request answered makes isSuccess false and stops later calls from
            // cancelling it.
            if (cartRequest != null)
                cartRequest.markDelivered();

            // Voucher use is restored before subscribers are told, so the next request includes
            // vouchers again.
            useVoucher = true;
            if (!isDetached() && isAdded()) {
                notifyCartUpdated();
            }

            // Progress is hidden even when detached; without a host this does nothing.
            setProgressVisible(false, 0);
        }

        @Override
        public void onError(VolleyError volleyError) {
            // For an exception type starting with "ApiVoucher", the server's message (or a default
            // one) becomes the ERROR text, and the cart is requested again without vouchers.
            // Invalid wallet payment types clear the payment type before retrying. Wallet and
            // total mismatches simply retry.
            cartRequest = null;
            cartResponse = null;
            ShoppingCart cart = ShoppingCart.getCurrent();

            lastError = volleyError;

            if (!isDetached() && isAdded()) {

                if (volleyError instanceof ApiError) {

                    String exceptionType = ((ApiError) volleyError).getExceptionType();
                    if (exceptionType != null) {
                        if (exceptionType.startsWith("ApiVoucher")) {
                            String message;

                            if (volleyError.getMessage() != null) {
                                message = volleyError.getMessage();

                            } else {
                                message = getString(R.string.NEXTGEN_INVALID_VOUCHER_CHECKOUT);
                            }

                            voucherState.setState(VoucherState.Status.ERROR, voucherCode, message);
                            TrackingHelper.trackSubmit(exceptionType, message, voucherCode);
                            if (ShoppingCart.getCurrent() != null) {
                                // The flag must be false before requestCart runs, so the retry
                                // strips vouchers from its payload.
                                useVoucher = false;
                                requestCart("");
                            }

                            // The voucher is cleared only when a current cart exists.
                            if (cart != null) {
                                cart.setVoucher((Voucher) null);
                            }
                        } else if ("ApiWalletInvalidPaymentTypeException".equalsIgnoreCase(exceptionType)) {
                            ShoppingCart.currentOrNew().setPaymentType(null);
                            hasPendingRequest();
                        } else if ("ApiWalletPointsUsageMismatchException".equalsIgnoreCase(exceptionType)) {
                            hasPendingRequest();
                        } else if ("ApiTotalAmountMismatchException".equalsIgnoreCase(exceptionType)) {
                            hasPendingRequest();
                        }
                    }
                }

                // Subscribers are told once about the failure, with a null cart and the error,
                // even when a retry has already been sent.
                notifyCartUpdated();
            }
        }
    }


    /**
     * A starting step asks for a fresh cart calculation (CheckoutStep.shouldRefreshOnStart), e.g.
     * after the delivery method changed the total.
     */
    @Override
    public void setLoading(boolean pendingRequest) {
        // A false argument changes nothing.
        if (pendingRequest) {
            hasPendingRequest();
        }
    }

    /**
     * Shows or hides the host's loading state while the order is placed.
     */
    private void setProgressVisible(boolean visible, int messageRes) {
        // Only the host's loading flag is toggled; without a host this does nothing.
        if (parentHost != null) {
            parentHost.setLoading(visible);
        }
    }

    /**
     * A payment that failed or was cancelled leaves the order unpaid: the progress goes away and
     * the summary stays, so the order can be placed again.
     */
    @Override
    public void onPaymentCancelled() {
        setProgressVisible(false, 0);
    }

    /**
     * The order waits while a cart request is in flight; resumePending sends it once the cart is
     * back.
     */
    @Override
    public boolean shouldSkipValidation() {
        return isSuccess();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The deferred screen change is replayed once and then forgotten.
        if (pendingScreen != null) {
            updateField(pendingScreen, pendingPreviousScreen);
            pendingScreen = null;
            pendingPreviousScreen = null;
        }
    }

    @Override
    public void updateField(String tag, String oldTag) {
        // navigation is deferred until onResume
        if (!isResumed()) {
            pendingScreen = tag;
            pendingPreviousScreen = oldTag;
        } else {
            // An existing child with this tag is reused; otherwise one is created for the known
            // tags. An unknown tag with no existing child adds nothing. The address book case
            // requires the cart to have a vendor.
            Fragment f = FragmentNavigator.findChildFragmentByTag(this, tag);
            ShoppingCart cart = ShoppingCart.currentOrNew();
            if (f == null) {
                switch (tag) {
                    case "MainSmsFragment":
                        f = SmsFragment.newInstance();
                        break;
                    case "BasketShoppingCartDataFragment":
                        f = BasketFragment.newInstance();
                        break;
                    case "delivery_method_screen":
                        f = DeliveryMethodFragment.getVoucherState();
                        break;
                    case "user_details_screen":
                        f = UserDetailsFragment.newInstance(R.string.NEXTGEN_CHECKOUT);
                        break;
                    case "PaymentMethodsTabFragment":
                        f = PaymentMethodsFragment.getVoucherState();
                        break;
                    case "PaymentOptionsFragment":
                        f = PaymentOptionsFragment.newInstance();
                        break;
                    case "NewCreditCardFragment":
                        f = NewCreditCardFragment.newInstance();
                        break;
                    case "OrderSummaryFragment":
                        f = OrderSummaryFragment.getVoucherState();
                        break;
                    case "AddressBookListFragment":
                        f = AddressBookListFragment.newInstance(null, cart.getAddress(), cart.getVendor().name, cart.getVendor().getId());
                        break;
                    case "AddressBookAddFragment":
                        f = AddAddressFragment.newInstance((Address) null);
                        break;
                }
            }

            if (f != null) {
                // For example, leaving "delivery_method_screen" for "PaymentMethodsTabFragment"
                // gives the label "delivery_method_screen_PaymentMethodsTabFragment", which
                // resolveBackStackLabel later pops back to. screenHistory keeps one target per old
                // tag, so a later move from the same tag overwrites it; a null old tag gives
                // "null_" labels.
                String backstackLabel = oldTag + "_" + tag;
                screenHistory.put(oldTag, tag);
                Log.i(Fragment.class.getSimpleName(), " backstacklabel => " + backstackLabel);
                addFragmentAnimatedWithTag(R.id.innerFragment, f, true, tag, backstackLabel, R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right);
            }

        }
    }

    /**
     * Checks the type of screen on the backstack and determines what other screen should pop with an earlier beginTransaction call and save a label
     * ie => delivery_method_screen_AddressBookListFragment
     *
     * @return label or empty string if none applies
     */
    private String resolveBackStackLabel(Fragment fragment) {
        // screenHistory is only ever added to and is not saved with the instance state. So "user
        // details seen" holds from its first opening until recreation. For a locked cart ready for
        // checkout, the payment case also clears that ready flag, so the next back press from
        // payment uses the other label.
        String backstackFragment = "";
        ShoppingCart cart = ShoppingCart.currentOrNew();
        if (fragment instanceof AddAddressFragment) {
            if (cart.getLocked()) {
                backstackFragment = "AddressBookListFragment_AddressBookAddFragment";
            } else {
                if (screenHistory.containsValue("user_details_screen")) {
                    backstackFragment = "delivery_method_screen_user_details_screen";
                } else {
                    backstackFragment = "delivery_method_screen_AddressBookListFragment";
                }
            }

        } else if (fragment instanceof AddressBookListFragment) {
            if (screenHistory.containsValue("user_details_screen")) {
                backstackFragment = "delivery_method_screen_user_details_screen";
            }

        } else if (fragment instanceof PaymentMethodsFragment) {
            if (cart.getLocked()) {
                if (cart.getCheckoutReady()) {
                    backstackFragment = "AddressBookListFragment_AddressBookAddFragment";
                    cart.setCheckoutReady(false);
                } else {
                    backstackFragment = "AddressBookListFragment_PaymentMethodsTabFragment";
                }
            } else {
                if (ShoppingCart.currentOrNew().isPickup() || ShoppingCart.currentOrNew().isAddressValid()) {
                    backstackFragment = "delivery_method_screen_PaymentMethodsTabFragment";
                } else {
                    backstackFragment = "delivery_method_screen_AddressBookListFragment";
                }
            }

        } else if (fragment instanceof NewCreditCardFragment) {
            backstackFragment = "PaymentMethodsTabFragment_PaymentOptionsFragment";
        }

        return backstackFragment;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate. The manager stores its own state in the same
        // bundle.
        outState.putParcelable("voucher_state", voucherState);
        outState.putParcelable("cart_response", cartResponse);
        orderManager.saveState(outState);
    }

    @Override
    public Fragment getInnerFragment() {
        return FragmentNavigator.findChildFragmentById(this, R.id.innerFragment);
    }

    @Override
    public boolean isModal() {
        // Works like isNavigationEnabled, including popping a child screen when the child is not
        // modal and entries exist, but it leaves atRootScreen unchanged.
        Fragment child = FragmentNavigator.findChildFragmentById(this, R.id.innerFragment);
        boolean isModal = false;
        int backstackCount = FragmentNavigator.getBackStackCount(this);
        if (child instanceof TitledFragment) {
            isModal = ((TitledFragment) child).isModal();
        }

        if (!isModal && backstackCount > 0) {
            isModal = popFragment(child);
        }
        return isModal;
    }

    public boolean isAtRootScreen() {
        return atRootScreen;
    }


    @Override
    public void onPositiveClick(ConfirmationDialogFragment dialogFragment, String tag) {
        // The tag is not checked: any confirmation answered positively submits the order again.
        // The express-delivery dialog relies on this.
        orderManager.submitCheckout(false);
    }

    @Override
    public void onNegativeClick(ConfirmationDialogFragment dialogFragment, String tag) {
        // Declining recalculates the cart instead.
        hasPendingRequest();
    }


    @Override
    public void onAddressSelected(Address address) {
        // After the address changes, the address's voucher code is checked again. A null or empty
        // code removes the voucher.
        ShoppingCart.currentOrNew().setAddress(address);
        //reevaluate voucher
        isValidVoucher(address.getVoucherCode());

    }

    @Override
    public void onAddressRemoved(Address address) {
        // The payment screen opens with the label
        // "AddressBookAddFragment_PaymentMethodsTabFragment".
        ShoppingCart.currentOrNew().setAddress(address);
        updateField("PaymentMethodsTabFragment", "AddressBookAddFragment");
    }


    private void fetchVendor() {
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null) {

            // Earlier requests tagged "vendor_request" are cancelled before a new one with the
            // same tag is sent. The cart must have a vendor.
            ViewUtils.cancelRequestsByTag("vendor_request");
            FoodpandaRequest<Vendor> request = new VendorByIdRequest(cart.getVendor().getId(), cart.getArea(), null, vendorListener);
            request.setTag("vendor_request");
            request.send();
        }
    }

    protected void onAreaChanged(Area oldArea) {

        // The area passed in becomes the cart's area before the vendor fetch and the cart request,
        // since both read the cart's area. For example, if the cart held area A and B is passed, B
        // is stored, the vendor for B is fetched, the cart is recalculated and a notice is shown.
        // Passing A again only stores it.
        Area originalArea = ShoppingCart.currentOrNew().getArea();
        ShoppingCart.getCurrent().setArea(oldArea);

        if (originalArea == null || !originalArea.equals(oldArea)) {
            fetchVendor();
            hasPendingRequest();
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.NEXTGEN_CHANGED_AREAD)
                    .setPositiveButton(R.string.NEXTGEN_OK_GOT_IT, null)
                    .show();
        }
    }
}
