/*
 * Creates or edits one delivery address through a form with an optional map pin, then sends a
 * create, update or delete request and routes the result. onCreate reads the address to edit and
 * the vendor id, builds a LocationController around country data, and starts a location provider
 * that records the device position. createContentView fills the form and, when the country
 * configuration enables the customer pin, places the pin from the selected area or the edited
 * address. Pin moves arrive through onLatLngChanged and go out with the save. The response
 * listeners hand the result to AddressResultRunnable.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.custom.views.FoodPandaButton;
import com.global.foodpanda.android.custom.views.account.AddressFormView;
import com.global.foodpanda.android.custom.views.account.BaseAccountView;
import com.global.foodpanda.android.custom.views.address.AddressView;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.google.android.gms.maps.model.LatLng;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddAddressFragment extends CheckoutStep
        implements View.OnClickListener, CountryDataPickerDialog.PickerDataListener, Refreshable, LatLngChangeListener,
        AddressView.AddressViewListener {
    /**
     * Decides where the screen goes after a request succeeds; the listeners call run() directly on
     * the response callback. A null address (after a delete) always means going back. A non-null
     * address goes to the parent listener if there is one, into the cart with the activity
     * finished for a vendor edit, and otherwise back.
     */
    class AddressResultRunnable implements Runnable {
        final Address address;

        AddressResultRunnable(Address address) {
            this.address = address;
        }

        @Override
        public void run() {
            // Responses that arrive after the fragment was removed or detached are dropped here,
            // so no navigation happens on a screen the user has already left.
            if (isAdded() && !isDetached()) {
                if (address != null) {
                    // When the chosen area has coordinates, they replace the returned address's
                    // latitude and longitude before it is handed on.
                    if (selectedArea != null && selectedArea.getLatitude() != null) {
                        address.setLatitude(selectedArea.getLatitude().doubleValue());
                        address.setLongitude(selectedArea.getLongitude().doubleValue());
                    }
                    if (parentListener != null) {
                        parentListener.onAddressRemoved(address);
                    } else if (addressToEdit != null && vendorId > 0) {
                        ShoppingCart.currentOrNew().setAddress(address);
                        ShoppingCart.currentOrNew().setArea(address.getArea());
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                } else if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }
    }

    /**
     * Holds the country and area data that the picker edits; it is saved in onSaveInstanceState
     * and handed to CountryDataPickerDialog.
     */
    private LocationController presenter;
    private LocationProvider locationHelper;
    /**
     * Only records the latest device fix in lastCoordinates; refresh uses it as the starting point
     * of the pin dialog. Dialog, failure and cancel events are ignored.
     */
    private final LocationProvider.LocationListener locationCallback = new LocationProvider.LocationListener() {
        @Override
        public void onLocation(LocationProvider locationProvider, double latitude, double longitude) {
            lastCoordinates = new Coordinates(latitude, longitude);
        }

        @Override
        public void onDialog(DialogFragment dialog) {
        }

        @Override
        public void onFailed(LocationProvider locationProvider) {
        }

        @Override
        public void onCancel() {
        }
    };
    private View mapContainer;
    private Address addressToEdit = null;

    private AddressCallback parentListener;
    /**
     * Latest device fix from locationCallback, or null before the first fix.
     */
    private Coordinates lastCoordinates;
    /**
     * Point the embedded map is centred on; set from the area or the edited address, and replaced
     * on every pin move.
     */
    private Coordinates pinCoordinates;
    /**
     * Set only by onLatLngChanged, so customer_latitude and customer_longitude are sent only after
     * the user has moved the pin.
     */
    private Coordinates selectedCoordinates;
    private AddressFormView addressFormView;
    private FoodPandaButton saveButton;
    private FoodPandaButton deleteButton;
    private AddressView addressView;
    /**
     * Stays 0 when the arguments carry no "vendor_id". A positive value hides delete, disables
     * area clicks, validates the form straight away, and makes a successful edit finish the
     * activity.
     */
    private int vendorId;
    private boolean locationEnabled = false;
    /**
     * Replaced in createContentView by the session's effective area, which may be null;
     * onDataConfirmed replaces it again after a picker change.
     */
    private Area selectedArea = new Area();
    private boolean fromCheckout = false;

    /**
     * The address is put in the bundle only when non-null, so onCreate reads null and the screen
     * works as "add new".
     */
    public static AddAddressFragment newInstance(Address addressToEdit, int vendor) {
        AddAddressFragment fragment = new AddAddressFragment();
        Bundle args = new Bundle();
        if (addressToEdit != null) {
            args.putParcelable("address_to_edit", addressToEdit);
        }
        args.putInt("vendor_id", vendor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No vendor id is stored, so onCreate reads 0 and the screen behaves as the plain address-book
     * editor.
     */
    public static AddAddressFragment newInstance(Address addressToEdit) {
        AddAddressFragment fragment = new AddAddressFragment();
        Bundle args = new Bundle();
        if (addressToEdit != null) {
            args.putParcelable("address_to_edit", addressToEdit);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a parent fragment that implements AddressCallback receives results; onDetach clears
        // it so a detached parent is never called.
        if (getParentFragment() instanceof AddressCallback) {
            this.parentListener = (AddressCallback) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.parentListener = null;
    }

    @Override
    public void onStop() {
        // Hides the soft keyboard before stopping. getView is null when no view was created, and
        // then nothing is hidden.
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
        super.onStop();
    }

    @Override
    public String getTitle(Context context) {
        return LocalizedStrings.getInstance().translate(context, null, this.titleCallback, R.string.NEXTGEN_DELIVERY_ADDRESS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.addressToEdit = getArguments().getParcelable("address_to_edit");
            this.vendorId = getArguments().getInt("vendor_id");
        }
        CountryLocalData data;
        // On a fresh start the data comes from the session for the selected country. After
        // recreation the object stored under "local_data" is used, so picker choices survive
        // rotation.
        if (savedInstanceState == null) {
            data = CustomerSession.loadCountryData(PreferencesStore.getSelectedCountryCode()).copy();
        } else {
            data = savedInstanceState.getParcelable("local_data");
        }
        this.presenter = new LocationController(data, this, false);
        // The provider lives for the whole fragment, not the view: it is started here and stopped
        // in onDestroy.
        this.locationHelper = LocationProvider.create(this);
        this.locationHelper.connect();
        this.locationHelper.start(this.locationCallback, true);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_address, container, false);
        // Hides an embedding checkout step's next button while this child view exists (this screen
        // has its own buttons). onDestroyView shows it again.
        if (getParentFragment() instanceof CheckoutStep) {
            ((CheckoutStep) getParentFragment()).hideNextButton();
        }
        // fromCheckout is true only inside CheckoutBasketFragment; onPickerRequested and
        // showCountryPicker then do nothing, so the area cannot be changed from checkout.
        if (getParentFragment() instanceof CheckoutBasketFragment) {
            this.fromCheckout = true;
        } else {
            this.fromCheckout = false;
        }
        this.saveButton = (FoodPandaButton) view.findViewById(R.id.buttonSaveAddress);
        this.deleteButton = (FoodPandaButton) view.findViewById(R.id.buttonDeleteAddress);
        this.addressView = (AddressView) view.findViewById(R.id.areaFrame);
        this.addressFormView = (AddressFormView) view.findViewById(R.id.additionalAddressForm);
        this.mapContainer = view.findViewById(R.id.map_container);
        this.saveButton.setOnClickListener(this);
        // Delete is offered only for an existing address opened outside a vendor context;
        // otherwise the button keeps its layout visibility and has no listener.
        if (this.addressToEdit != null && this.vendorId <= 0) {
            this.deleteButton.setVisibility(View.VISIBLE);
            this.deleteButton.setOnClickListener(this);
        }
        this.deleteButton.setText(LocalizedStrings.getInstance().translate(getContext(), null, null, R.string.NEXTGEN_DELETE_ADDRESS));
        this.saveButton.setText(LocalizedStrings.getInstance().translate(getContext(), null, null, R.string.NEXTGEN_SAVE_ADDRESS));
        this.addressView.bind(this, this.addressToEdit);
        if (this.vendorId > 0) {
            this.addressView.setClickEnabled(false);
        }
        if (this.addressToEdit != null) {
            Map<String, String> values = this.addressToEdit.getFormValues();
            BaseAccountView.fillValues(this.addressFormView, values);
            // In a vendor context the prefilled form is validated at once; the boolean result is
            // not used here.
            if (this.vendorId > 0) {
                BaseAccountView.isValid(this.addressFormView);
            }
        }
        // Both values are read again on every view creation, so an area picked through
        // onDataConfirmed is replaced by the session's effective area when the view is rebuilt.
        this.locationEnabled = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isCustomerLocationPinEnabled();
        this.selectedArea = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
        if (this.locationEnabled) {
            // With no area and a new address, the map appears only if an earlier view of this
            // instance already set pinCoordinates. Otherwise a new address takes its pin from the
            // area, and an edited address takes it from its own coordinates, even when the area is
            // null.
            if ((this.selectedArea == null) && (this.addressToEdit == null)) {
                if (this.pinCoordinates != null) {
                    showMapContainer();
                }
            } else {
                if (this.addressToEdit == null) {
                    setCoordinatesFromArea(this.selectedArea);
                } else {
                    setCoordinatesFromAddress(this.addressToEdit);
                }
            }
        }
        return view;
    }

    private void showMapContainer() {
        this.mapContainer.setVisibility(View.VISIBLE);
        this.mapContainer.setOnClickListener(this);
    }

    private void setCoordinatesFromArea(Area area) {
        // Needs the pin flag and an area latitude. Otherwise nothing changes, and pinCoordinates
        // keeps its earlier value.
        if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isCustomerLocationPinEnabled()
                && area != null && area.getLatitude() != null) {
            showMapContainer();
            this.pinCoordinates = new Coordinates();
            this.pinCoordinates.setTitle(area.getName());
            this.pinCoordinates.setIndex(area.getId());
            if (area.getLatitude() != null) {
                this.pinCoordinates.setLatitude(area.getLatitude().doubleValue());
                this.pinCoordinates.setLongitude(area.getLongitude().doubleValue());
            }
            showMap(this.pinCoordinates);
        }
    }

    /**
     * Set once an edited address already carries a customer pin; refresh then passes null instead
     * of the device fix, so the pin dialog opens at the saved pin.
     */
    private boolean coordinatesFromAddress = false;

    private void setCoordinatesFromAddress(Address address) {
        if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isCustomerLocationPinEnabled()) {
            showMapContainer();
            if (address != null) {
                double lat, lng;
                // A saved customer pin is preferred over the address's own coordinates; the
                // customer longitude is read whenever the customer latitude is non-null.
                if (address.getCustomerLatitude() != null) {
                    lat = address.getCustomerLatitude();
                    lng = address.getCustomerLongitude();
                    this.coordinatesFromAddress = true;
                } else {
                    lat = address.getLatitude();
                    lng = address.getLongitude();
                }
                this.pinCoordinates = new Coordinates();
                this.pinCoordinates.setIndex(address.getAreaId());
                this.pinCoordinates.setTitle(address.getAddressLine());
                this.pinCoordinates.setLatitude(lat);
                this.pinCoordinates.setLongitude(lng);

                showMap(pinCoordinates);
            }
        }
    }

    private void showMap(Coordinates coordinates) {
        // Each call builds a new map fragment for the given point, so every pin move rebuilds the
        // map around the new position. The event listener is registered on VendorMapFragment
        // itself, not on the new instance.
        VendorMapFragment vendorMapFragment =
                VendorMapFragment.newInstance(coordinates, true);
        VendorMapFragment.setMapEventListener(this);
        addFragment(R.id.google_map, vendorMapFragment, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the hideNextButton call made in createContentView, so the parent step gets its
        // next button back when this view goes away.
        if (getParentFragment() instanceof CheckoutStep) {
            ((CheckoutStep) getParentFragment()).showNextButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the start in onCreate; the field is cleared so this provider is not used again.
        this.locationHelper.stop(false);
        this.locationHelper = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key when the fragment is recreated.
        outState.putParcelable("local_data", this.presenter.getLocalData());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSaveAddress:
                saveAddress();
                return;
            case R.id.buttonDeleteAddress:
                deleteAddress();
                return;
            default:
                return;
        }
    }

    private void saveAddress() {
        // An invalid form sends nothing. addressToEdit decides between create and update.
        if (validateForm()) {
            TreeMap<String, String> params = collectParams();
            if (this.addressToEdit == null) {
                // The TreeMap keeps its keys sorted, so the JSON body always lists its fields in
                // key order.
                new CreateAddressRequest(new JSONObject(params), null, this.saveListener).send();
            } else {
                new UpdateAddressRequest(this.addressToEdit.getId(), new JSONObject(params), null, this.updateListener).send();
            }
        }
    }

    private void deleteAddress() {
        if (this.addressToEdit != null) {
            new DeleteAddressRequest(this.addressToEdit.getId(), null, this.deleteListener).send();
        }
    }

    private boolean validateForm() {
        return getView() != null ? BaseAccountView.isValid((ViewGroup) getView()) : false;
    }

    /**
     * Starts from the address view's params, lets the form values overwrite any equal keys, then
     * adds the customer pin only if the user moved it. For example, a pin moved to 1.5/103.8 adds
     * "customer_latitude"="1.5". The result is null only when there is no view.
     */
    private TreeMap<String, String> collectParams() {
        View view = getView();
        TreeMap<String, String> values = null;
        if (view != null) {
            if (this.addressView != null) {
                values = this.addressView.getParams();
            }
            if (values == null) {
                values = new TreeMap<>();
            }
            this.addressFormView.getValues(values);
            if (this.selectedCoordinates != null && this.selectedCoordinates.getLatitude() != null) {
                values.put("customer_latitude", String.valueOf(this.selectedCoordinates.getLatitude()));
                values.put("customer_longitude", String.valueOf(this.selectedCoordinates.getLongitude()));
            }
        }
        return values;
    }

    @Override
    public void onPickerRequested(final int countryId) {
        // Outside checkout, a pin that is already placed needs confirmation first, because picking
        // another city or area moves the pin to the new area.
        if (!this.fromCheckout) {
            if (this.locationEnabled && this.pinCoordinates != null) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.NEXTGEN_CHANGE_CITY_ADDRESS)
                        .setPositiveButton(getString(R.string.NEXTGEN_OK_GOT_IT), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                showCountryPicker(countryId);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.NEXTGEN_CANCEL), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                showCountryPicker(countryId);
            }
        }
    }

    private void showCountryPicker(int countryId) {
        if (!this.fromCheckout) {
            CountryDataPickerDialog dialog =
                    (CountryDataPickerDialog) getChildFragmentManager().findFragmentByTag("countryPicker");
            // The tag lookup stops repeated taps from stacking a second picker on top of the
            // first.
            if (dialog == null) {
                showDialog(
                        CountryDataPickerDialog.newInstance(this.presenter.getLocalData(), countryId,
                                new int[]{2, 3, 4, 5}),
                        "countryPicker",
                        getChildFragmentManager()
                );
            }
        }
    }

    @Override
    public LocationController getAddressController() {
        return this.presenter;
    }

    @Override
    public boolean onDataConfirmed(CountryLocalData localData, boolean changed) {
        // On a change, the pin moves to the new area if that area has coordinates, and pending
        // presenter requests are cancelled when a different data object arrives. The data is
        // stored in every case.
        if (changed) {
            this.selectedArea = localData.getEffectiveArea();
            setCoordinatesFromArea(this.selectedArea);
            if (localData != null && localData != this.presenter.getLocalData()) {
                this.presenter.cancelRequests();
            }
        }
        this.presenter.setLocalData(localData);
        return true;
    }

    private final ResponseListener<Address> saveListener = new ResponseListener<Address>() {
        @Override
        public void onResponse(Address address) {
            // Locks the cart before routing the new address.
            ShoppingCart.currentOrNew().setLocked(true);
            new AddressResultRunnable(address).run();
        }

        @Override
        public void onError(VolleyError error) {
            // Errors change the screen only for a signed-out session: inside RestaurantActivity it
            // goes back, otherwise the activity finishes. Signed-in errors do nothing here.
            if (isAdded() && !isDetached() && !CustomerSession.isLoggedIn() && getActivity() != null) {
                if (getActivity() instanceof RestaurantActivity) {
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                }
            }
        }
    };

    private final ResponseListener<Address> updateListener = new ResponseListener<Address>() {
        @Override
        public void onResponse(Address address) {
            // If the edited address is the one the session remembers as last saved, the remembered
            // copy is replaced with the server's version.
            Address existingAddress = CustomerSession.getLastSavedAddress();
            if (existingAddress != null && address != null && addressToEdit != null) {
                if (existingAddress.getId() == addressToEdit.getId()) {
                    CustomerSession.setLastSavedAddress(address);
                }
            }
            new AddressResultRunnable(address).run();
        }

        @Override
        public void onError(VolleyError error) {
            if (isAdded() && !isDetached() && !CustomerSession.isLoggedIn() && getActivity() != null) {
                if (getActivity() instanceof RestaurantActivity) {
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                }
            }
        }
    };

    private final ResponseListener<Void> deleteListener = new ResponseListener<Void>() {
        @Override
        public void onResponse(Void aVoid) {
            Address lastSaved = CustomerSession.getLastSavedAddress();
            if (lastSaved != null && addressToEdit != null) {
                if (lastSaved.getId() == addressToEdit.getId()) {
                    CustomerSession.setLastSavedAddress((Address) null);
                }
            }
            // Null makes AddressResultRunnable go back without notifying anyone.
            new AddressResultRunnable(null).run();
        }

        @Override
        public void onError(VolleyError error) {
            if (isAdded() && !isDetached() && !CustomerSession.isLoggedIn() && getActivity() != null) {
                if (getActivity() instanceof RestaurantActivity) {
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                }
            }
        }
    };

    @Override
    public void refresh() {
        // Opens the pin dialog only while attached. It starts at the device fix, unless the
        // address had its own pin, and is centred on pinCoordinates.
        if (!isDetached()) {
            if (isAdded()) {
                String tag = "PinLocationFragment";
                showDialog(PinLocationDialog.newInstance(coordinatesFromAddress ? null : lastCoordinates, this.pinCoordinates),
                        tag, getChildFragmentManager());
            }
        }
    }

    @Override
    public void onLatLngChanged(LatLng latLng) {
        // Needs pinCoordinates to be set, because its title and index carry over. The new point
        // replaces pinCoordinates, so the next pin dialog starts where the user left the pin.
        this.selectedCoordinates = new Coordinates();
        this.selectedCoordinates.setTitle(this.pinCoordinates.getTitle());
        this.selectedCoordinates.setIndex(this.pinCoordinates.getIndex());
        this.selectedCoordinates.setLatitude(latLng.latitude);
        this.selectedCoordinates.setLongitude(latLng.longitude);
        this.pinCoordinates = this.selectedCoordinates;
        showMap(this.selectedCoordinates);
    }

    @Override
    public void onAddressChanged() {

    }

    @Override
    protected void onCartError(ShoppingCartResponse cartResponse, VolleyError volleyError) {

    }

    /**
     * The next-button hooks are all disabled, hidden or empty, because saving goes through this
     * screen's own buttons.
     */
    @Override
    protected boolean isNextButtonEnabled() {
        return false;
    }

    @Override
    protected void onNextButtonClick() {

    }

    @Override
    protected int getNextButtonLabel() {
        return 0;
    }

    @Override
    protected boolean isNextButtonVisible() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "Address Details Screen";
    }
}
