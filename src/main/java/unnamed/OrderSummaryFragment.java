/*
 * Shows the order before purchase and lets the user jump back to edit each part. createContentView
 * looks up every view and starts the location provider. It then binds the delivery type, address,
 * products, taxes, payment and phone from the current ShoppingCart and the latest cart response.
 * onCartError rebinds only the delivery type and the taxes. When the map reports a moved pin
 * through onLatLngChanged, customerCoordinates is updated, the map is re-added, and an address
 * update is sent; its reply replaces the cart address. The next button moves on only when a phone
 * number is showing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.checkout.CartTaxesView;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.checkout.VendorCartProductResult;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.google.android.gms.maps.model.LatLng;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Checkout step that shows a summary of the order: delivery type, address, products, taxes, payment and phone number.
 */
public class OrderSummaryFragment extends CheckoutStep implements View.OnClickListener, Refreshable, LatLngChangeListener {
    private RecyclerView productsList;
    private View editDeliveryTypeButton;
    private View paymentTypeView;
    private FoodPandaTextView mobilePhoneView;
    private FoodPandaTextView mobileProviderView;
    private View editPaymentButton;
    private FoodPandaTextView deliveryAddressView;
    private View addressLayout;
    private View addPhoneButton;
    private View mapFrame;
    private FoodPandaTextView phoneNumberView;
    private FoodPandaTextView countryCodeView;

    /**
     * Started in createContentView; its listener only stores the latest fix in
     * selectedCoordinates, which is later passed to the pin dialog.
     */
    private LocationProvider mapHelper;
    /**
     * Device position from mapHelper; it stays null until the first fix arrives.
     */
    private Coordinates selectedCoordinates;
    /**
     * Position shown on the map for the cart address; it is built in showAddressOnMap and moved by
     * onLatLngChanged.
     */
    private Coordinates customerCoordinates;

    private final LocationProvider.LocationListener mapListener = new LocationProvider.LocationListener() {
        @Override
        public void onLocation(LocationProvider helper, double latitude, double longitude) {
            // Each fix overwrites the previous one; failures and cancels leave the last value in
            // place.
            selectedCoordinates = new Coordinates(latitude, longitude);
        }

        @Override
        public void onFailed(LocationProvider helper) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onDialog(DialogFragment dialog) {
        }
    };

    /**
     * Handles the reply to the address update sent from onLatLngChanged.
     */
    private final ResponseListener<Address> addressListener = new ResponseListener<Address>() {
        @Override
        public void onSuccess(Address address) {
            Address currentLocation = CustomerSession.getLastSavedAddress();
            // Ids are compared with ==, so the saved session address is replaced only when it has
            // the same id as the returned address. The cart address is set in either case.
            if (currentLocation != null && address != null && currentLocation.getId() == address.getId()) {
                CustomerSession.setLastSavedAddress(address);
            }
            // currentOrNew is used, so the address is set even if no cart is current.
            ShoppingCart.currentOrNew().setAddress(address);
        }

        // A failed update leaves both the cart address and the session address unchanged.
        @Override
        public void onError(VolleyError error) { }
    };


    public static OrderSummaryFragment getVoucherState() {
        return new OrderSummaryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports this screen as checkout step 3, once per fragment creation.
        AnalyticsTracker2.trackCheckoutStep(3, "Order summary");
    }

    @Override
    protected void onNextButtonClick() {
        if (getCallbacks() != null) {
            // An empty phone field shows a missing-number message instead of moving on; the field
            // is filled by bindUserPhone.
            if (phoneNumberView != null && !phoneNumberView.getText().toString().isEmpty()) {
                getCallbacks().showVoucher(this);
            } else {
                ViewUtils.showStringResource(FoodpandaApplication.getAppContext(), R.string.NEXTGEN_MISSING_PHONE_NUMBER);
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.order_summary_fragment_layout, container, false);

        // The location provider is connected and started before any binding, so a device fix can
        // arrive while the summary is on screen.
        mapHelper = LocationProvider.create(this);
        mapHelper.connect();
        mapHelper.start(mapListener, false);

        fragmentView.findViewById(R.id.editDeliveryAddress).setOnClickListener(this);

        productsList = (RecyclerView) fragmentView.findViewById(R.id.products_list);
        productsList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        editDeliveryTypeButton = fragmentView.findViewById(R.id.editDeliveryType);
        editDeliveryTypeButton.setOnClickListener(this);

        paymentTypeView = fragmentView.findViewById(R.id.paymentType);
        mobilePhoneView = (FoodPandaTextView) fragmentView.findViewById(R.id.mobile_phone);
        mobileProviderView = (FoodPandaTextView) fragmentView.findViewById(R.id.mobile_provider);
        editPaymentButton = fragmentView.findViewById(R.id.editPaymentType);
        editPaymentButton.setOnClickListener(this);

        deliveryAddressView = (FoodPandaTextView) fragmentView.findViewById(R.id.deliveryAddress);
        addressLayout = fragmentView.findViewById(R.id.address_layout);

        addPhoneButton = fragmentView.findViewById(R.id.add_phone_number);
        addPhoneButton.setOnClickListener(this);
        countryCodeView = (FoodPandaTextView) fragmentView.findViewById(R.id.mobileCountryCodeUserData);
        phoneNumberView = (FoodPandaTextView) fragmentView.findViewById(R.id.phoneNumber);
        phoneNumberView.setDrawAtStartOfParent(true);

        mapFrame = fragmentView.findViewById(R.id.map_frame);

        // Each bind method reads the view fields found above, so these calls must come after the
        // lookups.
        bindDeliveryType(fragmentView, getCartResponse());
        bindAddress(fragmentView, savedInstanceState);
        bindProducts(getCartResponse());
        bindTaxes(fragmentView, getCartResponse());
        bindPayment(fragmentView);
        refreshNextButton();
        bindUserPhone();

        return fragmentView;
    }

    /**
     * This method allows you to show delivery type on customer order summary step
     */
    private void bindDeliveryType(View fragmentView, final ShoppingCartResponse response) {
        ShoppingCart shoppingCart = ShoppingCart.getCurrent();
        if (shoppingCart == null || fragmentView == null) return;

        FoodPandaTextView deliveryType = (FoodPandaTextView) fragmentView.findViewById(R.id.deliveryType);
        View expressView = fragmentView.findViewById(R.id.expressItemImageView);

        // A response that passes canProceed shows the express image and the vendor's minimum
        // delivery time. Otherwise the plain label and the time for the expedition type are shown.
        if (response != null && canProceed(response)) {
            int expressTime = shoppingCart.getVendor().minimumDeliveryTime;
            deliveryType.setVisibility(View.GONE);
            expressView.setVisibility(View.VISIBLE);
            FoodPandaTextView deliveryTime = (FoodPandaTextView) fragmentView.findViewById(R.id.deliveryTime);
            deliveryTime.setCustomTextFormat(R.string.NEXTGEN_EXP_EXPRESS_DELIVERY_DESCRIPTION, String.valueOf(expressTime));
        } else {
            // isValidVoucher maps the expedition type to a label resource.
            deliveryType.setCustomText(isValidVoucher(shoppingCart.getExpeditionType()));
            deliveryType.setVisibility(View.VISIBLE);
            expressView.setVisibility(View.GONE);
            FoodPandaTextView deliveryTime = (FoodPandaTextView) fragmentView.findViewById(R.id.deliveryTime);
            showDeliveryTime(shoppingCart.getExpeditionType(), deliveryTime);
        }

        Vendor vendor = shoppingCart.getVendor();
        // The edit button appears only when the vendor offers both pickup and delivery, since with
        // one option there is nothing to switch to.
        if (vendor != null && vendor.getMetadata() != null && (vendor.getMetadata().isPickupAvailable() && vendor.getMetadata().isDeliveryAvailable())) {
            editDeliveryTypeButton.setVisibility(View.VISIBLE);
        } else {
            editDeliveryTypeButton.setVisibility(View.GONE);
        }
    }

    /**
     * This method allows you to show the delivery address on customer order summary step
     */
    private void bindAddress(View fragmentView, Bundle savedInstanceState) {
        ShoppingCart shoppingCart = ShoppingCart.getCurrent();
        if (shoppingCart == null) return;
        Address address = shoppingCart.getAddress();

        // The address section is shown only for delivery, compared ignoring case; pickup or a
        // missing address hides it.
        if (address != null && "delivery".equalsIgnoreCase(shoppingCart.getExpeditionType())) {
            // A null address line becomes empty text.
            deliveryAddressView.setText(address.getAddressLine() != null ? address.getAddressLine() : "");
            addressLayout.setVisibility(View.VISIBLE);
            // The map appears only when the country's API configuration enables the customer
            // location pin.
            if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isCustomerLocationPinEnabled()) {
                showAddressOnMap(address);
            } else {
                mapFrame.setVisibility(View.GONE);
            }
        } else {
            addressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-adds the map for the current customerCoordinates, which onLatLngChanged has just moved.
     */
    private void showMap() {
        addFragment(R.id.map_container, VendorMapFragment.newInstance(customerCoordinates, true), false);
        VendorMapFragment.setMapEventListener(this);
        mapFrame.setVisibility(View.VISIBLE);
        mapFrame.setOnClickListener(this);
    }

    private void showAddressOnMap(Address address) {
        if (address != null) {
            customerCoordinates = new Coordinates();
            // The coordinates carry the address's area id as index and its address line as title
            // for the map.
            customerCoordinates.setIndex(address.getAreaId());
            customerCoordinates.setTitle(address.getAddressLine());
            // Coordinates the customer pinned take priority over the address's own latitude and
            // longitude.
            if (address.hasCustomerCoordinates()) {
                customerCoordinates.setLatitude(address.getCustomerLatitude());
                customerCoordinates.setLongitude(address.getCustomerLongitude());
            } else {
                customerCoordinates.setLatitude(address.getLatitude());
                customerCoordinates.setLongitude(address.getLongitude());
            }

            addFragment(R.id.map_container, VendorMapFragment.newInstance(customerCoordinates, true), false);
            VendorMapFragment.setMapEventListener(this);
            mapFrame.setVisibility(View.VISIBLE);
            mapFrame.setOnClickListener(this);
        }
    }

    /**
     * This method allows you to show the list of products on customer order summary step
     */
    private void bindProducts(ShoppingCartResponse shoppingCartResponse) {
        // Only the products of the first vendor cart are listed, so the response must hold at
        // least one vendor cart.
        ArrayList<VendorCartProductResult> vendorCartProductResults = shoppingCartResponse.getVendorCart().get(0).getProducts();
        ShoppingCartAdapter adapter = new ShoppingCartAdapter(getContext(), vendorCartProductResults, null, true);
        productsList.setAdapter(adapter);
    }

    /**
     * This method allows you to show taxes on customer order summary step
     */
    private void bindTaxes(View fragmentView, ShoppingCartResponse shoppingCartResponse) {
        if (fragmentView == null || shoppingCartResponse == null) return;
        CartTaxesView taxesView = (CartTaxesView) fragmentView.findViewById(R.id.cartTaxesView);
        // The coins discount line is hidden on this summary.
        taxesView.setIsCoinsDiscountVisible(false);

        ShoppingCart shoppingCart = ShoppingCart.currentOrNew();
        if (shoppingCart != null) {
            taxesView.updateLines(shoppingCartResponse, shoppingCart.getVendor());
        }
    }

    /**
     * This method allows you to show the chosen payment method on customer order summary step
     */
    private void bindPayment(View view) {

        ShoppingCart shoppingCart = ShoppingCart.getCurrent();
        if (shoppingCart == null || view == null) return;

        PaymentType paymentType = shoppingCart.getPaymentType();
        if (paymentType != null) {
            FoodPandaTextView paymentTypeView = (FoodPandaTextView) view.findViewById(R.id.paymentType);
            paymentTypeView.setText(shoppingCart.getPaymentType().paymentName);

            // A "no_payment" code, compared ignoring case, hides both the payment line and its
            // edit button; any other code shows them.
            if ("no_payment".equalsIgnoreCase(shoppingCart.getPaymentType().paymentTypeCode)) {
                this.paymentTypeView.setVisibility(View.GONE);
                editPaymentButton.setVisibility(View.GONE);
            } else {
                this.paymentTypeView.setVisibility(View.VISIBLE);
                editPaymentButton.setVisibility(View.VISIBLE);
            }

            // For direct-pay mobile, the phone number and provider name come from the cart extras;
            // a missing key leaves that view's text unchanged.
            if (paymentType.isDirectPayMobile()) {
                HashMap<String, String> extras = shoppingCart.getExtras();
                if (extras.containsKey("mobile_phone_number")) {
                    mobilePhoneView.setText(extras.get("mobile_phone_number"));
                }
                if (extras.containsKey("mobile_provider_name")) {
                    mobileProviderView.setText(extras.get("mobile_provider_name"));
                }
            }
        }
    }

    /**
     * The add button is shown only when the stored number is null or empty. Without user data or
     * extras nothing is filled, so the phone view stays empty and onNextButtonClick refuses to
     * continue.
     */
    protected void bindUserPhone() {
        UserData userData = CustomerSession.getUserData();

        if (userData != null && userData.getExtras() != null) {
            if (phoneNumberView != null) {
                String phoneNumber = (String) userData.getExtras().get("mobile_number");
                String countryCode = (String) userData.getExtras().get("mobile_country_code");
                if (phoneNumber == null || phoneNumber.isEmpty()) {
                    addPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    phoneNumberView.setText(phoneNumber);
                    countryCodeView.setText(countryCode);
                }
            }
        }
    }

    /**
     * Maps "pickup" to the pick-up label, and "delivery", any other value or null to the deliver
     * label. For example, "pickup" gives NEXTGEN_PICK_UP and null gives NEXTGEN_DELIVER.
     */
    public static int isValidVoucher(String idExpType) {
        if ("delivery".equals(idExpType)) {
            return R.string.NEXTGEN_DELIVER;
        } else if ("pickup".equals(idExpType)) {
            return R.string.NEXTGEN_PICK_UP;
        } else {
            return R.string.NEXTGEN_DELIVER;
        }
    }

    /**
     * Reads the vendor from the current cart even though the method is static. Delivery gets the
     * vendor's time range and pickup gets the formatted pickup minutes. For any other type, or
     * with no vendor, the view is left unchanged.
     */
    public static void showDeliveryTime(String idExpType, FoodPandaTextView deliveryTime) {
        ShoppingCart currentShoppingCart = ShoppingCart.getCurrent();
        if (currentShoppingCart == null) return;
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        Vendor vendor = currentShoppingCart.getVendor();
        if (vendor != null) {
            if ("delivery".equals(idExpType)) {
                deliveryTime.setCustomTextFormat(R.string.NEXTGEN_DELIVERY_IN_X_MIN, vendor.getMinimumDeliveryTimeRange());
            } else if ("pickup".equals(idExpType)) {
                deliveryTime.setCustomTextFormat(R.string.NEXTGEN_PICKUP_IN_X_MIN, numberFormat.format(vendor.minimumPickupTime));
            }
        }
    }

    @Override
    protected boolean isNextButtonEnabled() {
        return true;
    }

    @Override
    protected int getNextButtonLabel() {
        ShoppingCart shoppingCart = ShoppingCart.getCurrent();
        // A payment type whose isPaytm is true gets the pay-online label; every other case,
        // including no cart or no payment type, gets the buy label.
        if (shoppingCart != null && shoppingCart.getPaymentType() != null) {
            if (shoppingCart.getPaymentType().isPaytm()) {
                return R.string.NEXTGEN_PAY_ONLINE;
            }
        }
        return R.string.NEXTGEN_BUY;
    }

    @Override
    protected void onCartError(ShoppingCartResponse shoppingCartResponse, VolleyError error) {
        // Only the delivery type and the taxes are rebound from the new response; the address,
        // products and payment keep their earlier binding.
        bindDeliveryType(getView(), shoppingCartResponse);
        bindTaxes(getView(), shoppingCartResponse);

        // If an amount is still payable but no payment type is set, the user is sent to payment
        // methods; a payable amount of zero needs no payment.
        if (shoppingCartResponse.payableAmount > 0 && ShoppingCart.currentOrNew().getPaymentType() == null && getCallbacks() != null) {
            getCallbacks().updateField("PaymentMethodsTabFragment", "AddressBookListFragment");
        }
    }

    @Override
    public String getTitle(Context context) {
        return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_CHECKOUT);
    }

    @Override
    public void onClick(View v) {
        if (getCallbacks() != null) {
            // Each edit control passes its own pair of screen keys to updateField. The map frame
            // also uses this listener, but its id falls to default and does nothing.
            switch (v.getId()) {
                case R.id.editDeliveryAddress:
                    getCallbacks().updateField("AddressBookListFragment", "delivery_method_screen");
                    break;
                case R.id.editPaymentType:
                    getCallbacks().updateField("PaymentMethodsTabFragment", "AddressBookListFragment");
                    break;
                case R.id.editDeliveryType:
                    getCallbacks().updateField("delivery_method_screen", "BasketShoppingCartDataFragment");
                    break;
                case R.id.add_phone_number:
                    getCallbacks().updateField("MainSmsFragment", "OrderSummaryFragment");
                    break;
                default:

            }
        }
    }

    void showPinLocation() {
        // The pin dialog opens only while the fragment is visible and attached; it receives both
        // the device fix and the address coordinates, and either may be null.
        if (isVisible() && !isDetached()) {
            showDialog(PinLocationDialog.newInstance(selectedCoordinates, customerCoordinates), "PinLocationFragment", getChildFragmentManager());
        }
    }

    @Override
    public void onLatLngChanged(LatLng latlng) {
        ShoppingCart shoppingCart = ShoppingCart.getCurrent();

        // The pinned point is stored before the map is redrawn and before buildOrderParams reads
        // it.
        customerCoordinates.setLatitude(latlng.latitude);
        customerCoordinates.setLongitude(latlng.longitude);

        showMap();

        // The address id comes from the current cart, so this needs a current cart that has an
        // address.
        UpdateAddressRequest req = new UpdateAddressRequest(
                shoppingCart.getAddress().getId(),
                new JSONObject(buildOrderParams()),
                null,
                addressListener
            );

        req.send();
    }

    /**
     * Builds the parameters for updating the cart address with the pinned customer location.
     */
    private Map<String, String> buildOrderParams() {
        Address address = ShoppingCart.getCurrent().getAddress();

        Map<String, String> params = new HashMap<>();
        params.put("city_id", Integer.toString(address.getCityId()));
        params.put("latitude", address.getLatitude() + "");
        params.put("longitude", address.getLongitude() + "");
        params.put("area_id", address.getAreaId() + "");
        params.put("address_line1", address.getAddressLine() != null ? address.getAddressLine().trim() : "");
        // Form values are added after the five base fields, so any form key with the same name
        // replaces the base value.
        params.putAll(address.getFormValues());

        // The customer coordinates go in last and so win over any same keys from the form. For
        // example, a pin at 1.5, 103.8 is sent as "1.5" and "103.8", while latitude and longitude
        // stay the address's own.
        params.put("customer_latitude", String.valueOf(customerCoordinates.getLatitude()));
        params.put("customer_longitude", String.valueOf(customerCoordinates.getLongitude()));
        return params;
    }

    @Override
    public void refresh() {
        // A refresh from the host opens the pin dialog instead of reloading data.
        showPinLocation();
    }

    @Override
    protected String getScreenName() {
        return "Order Summary Screen";
    }
}
