/*
 * Lists the customer's saved addresses, lets one be chosen for checkout or a vendor, and checks
 * that the chosen address has a customer pin. onCreate takes addresses from the arguments or the
 * saved state and starts a location provider whose fix seeds new pins. onStart loads the list from
 * the server unless the arguments supplied it. Picking a row without a pin asks whether to set
 * one; the pin comes back through onLatLngChanged and is saved by update, and saveCallback then
 * puts the address in the cart and runs onNextButtonClick again.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.CheckoutActivity;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddressBookListFragment extends CheckoutStep
        implements PositionCallback, View.OnClickListener, LatLngChangeListener, LocationProvider.LocationListener {
    private AddressCallback parentListener;
    private CartContract.CartViewModel cartViewModel;

    /**
     * Null until the arguments supply it or it is loaded; kept in instance state across
     * recreation.
     */
    private ArrayList<Address> addresses;
    private AddressListAdapter adapter;
    private int vendorId;
    private String vendorName;
    /**
     * Set when the editor opens for an existing address and cleared at the end of every onStart.
     * With a selected address and a vendor, it makes onStart reopen the editor instead of
     * reloading.
     */
    private boolean isEditing = false;
    /**
     * True when the arguments carried a list; it suppresses only the next onStart's network load.
     */
    private boolean skipLoad = false;
    /**
     * The first empty load opens the editor for a new address; later empty loads go back instead.
     */
    private boolean isFirstTime = true;
    private Address selectedAddress = null;
    RecyclerView addressList;
    private View addButton;
    private LocationProvider locationHelper;
    private Coordinates selectedCoordinates;
    /**
     * Set when the user declined to set a pin. onNextButtonClick then continues instead of asking
     * again.
     */
    private boolean returnedFromPin = false;

    public static AddressBookListFragment newInstance(ArrayList<Address> addresses, Address selected, String vendorName, int vendorId) {
        AddressBookListFragment fragment = new AddressBookListFragment();
        Bundle args = new Bundle();
        if (addresses != null) {
            args.putParcelableArrayList("addresses", addresses);
        }
        if (selected != null) {
            args.putParcelable("selected_address", selected);
        }
        args.putString("vendorName", vendorName);
        args.putInt("vendorId", vendorId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the same keys as newInstance plus "is_editing", for callers that build the fragment and
     * set its arguments themselves.
     */
    public static Bundle createArguments(ArrayList<Address> addresses, Address selected, String vendorName, int vendorId, boolean isEditing) {
        Bundle args = new Bundle();

        if (addresses != null) {
            args.putParcelableArrayList("addresses", addresses);
        }
        if (selected != null) {
            args.putParcelable("selected_address", selected);
        }
        args.putString("vendorName", vendorName);
        args.putInt("vendorId", vendorId);
        args.putBoolean("is_editing", isEditing);

        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof AddressCallback) {
            this.parentListener = (AddressCallback) getParentFragment();
        }
        if (getParentFragment() instanceof CartContract.CartViewModel) {
            this.cartViewModel = (CheckoutBasketFragment) getParentFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reopening the editor skips the list request entirely for that start.
        if (this.isEditing && this.selectedAddress != null && this.vendorId > 0) {
            openAddressEditor(this.selectedAddress);
        } else {
            if (!this.skipLoad) {
                // The list request gets vendorId when it is positive, and -1 otherwise.
                int cityId = this.vendorId > 0 ? this.vendorId : -1;
                FoodpandaRequest<ArrayList<Address>> request = new AddressListRequest(cityId, this, this.addressesCallback);
                request.prefetch();
                request.send();
            }
        }

        // Both one-shot flags are reset here, so the next onStart loads the list again.
        this.isEditing = false;
        this.skipLoad = false;

        this.locationHelper.connect();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.parentListener = null;
        this.cartViewModel = null;
        this.locationHelper.stop(false);
    }

    @Override
    public String getTitle(Context context) {
        int resId = this.vendorId > 0 ? R.string.NEXTGEN_DELIVERY_ADDRESSES : R.string.NEXTGEN_ADDRESS_BOOK;
        return LocalizedStrings.getInstance().translate(context, null, this.titleCallback, resId);
    }

    private void openAddressEditor(Address address) {
        // A null address (adding a new one) leaves isEditing unchanged.
        if (address != null) {
            this.isEditing = true;
        }
        // Inside the checkout basket no editor fragment is pushed. The cart is marked
        // checkout-ready and the view model swaps this step for "AddressBookAddFragment".
        // Elsewhere AddAddressFragment opens with this vendorId.
        if (this.cartViewModel != null) {
            ShoppingCart.currentOrNew().setCheckoutReady(true);
            this.cartViewModel.updateField("AddressBookAddFragment", "AddressBookListFragment");
        } else {
            showFragment(AddAddressFragment.newInstance(address, this.vendorId), true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            this.vendorName = getArguments().getString("vendorName");
            this.vendorId = getArguments().getInt("vendorId");
            this.addresses = getArguments().getParcelableArrayList("addresses");
            this.selectedAddress = getArguments().getParcelable("selected_address");
            this.isEditing = getArguments().getBoolean("is_editing", false);
        }
        // A list passed in by the caller is shown as it is, and the first network load is skipped.
        if (this.addresses != null) {
            this.skipLoad = true;
        }
        // Saved state overrides the arguments for the list and the editing flag.
        if (savedInstanceState != null) {
            this.addresses = savedInstanceState.getParcelableArrayList("addresses");
            this.isEditing = savedInstanceState.getBoolean("is_editing", false);
            this.isFirstTime = savedInstanceState.getBoolean("is_first_time", this.isFirstTime);
        }
        this.adapter =
                new AddressListAdapter(this.vendorId > 0, HashHelper.nullToEmpty(this.vendorName), this);
        this.adapter.setAddresses(this.addresses);
        // The guard keeps one location provider per instance; it is stopped in onDetach and
        // connected again in each onStart.
        if (this.locationHelper == null) {
            this.locationHelper = LocationProvider.create((BaseFragment) this);
            this.locationHelper.connect();
            this.locationHelper.start(this, true);
        }
    }

    @Override
    protected void onNextButtonClick() {
        // Only acts inside checkout, using the address held by the cart. A pinned address, or one
        // whose pin the user declined, goes to the voucher step if it is ready for checkout and to
        // the address form if not. An address with no pin shows the pin dialog for the selected
        // row.
        if (this.cartViewModel != null) {
            Address selectedAddress = ShoppingCart.currentOrNew().getAddress();

            // A cart with no address goes straight to the address form below.
            if (selectedAddress == null || selectedAddress.hasPinLocation() || returnedFromPin) {
                returnedFromPin = false;
                if (selectedAddress != null && selectedAddress.isReadyForCheckout()) {
                    this.cartViewModel.showVoucher(this);
                } else {
                    this.cartViewModel.updateField("AddressBookAddFragment", "AddressBookListFragment");
                }
            } else if (!returnedFromPin) {
                if (this.adapter != null) {
                    showSetPinDialog(this.adapter.getSelectedPosition(), selectedAddress);
                }
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_book_list, container, false);
        if (this.addresses != null) {
            this.adapter.setAddresses(this.addresses);
        }
        this.addressList = (RecyclerView) view.findViewById(R.id.listAddress);
        LinearLayoutManager lm = new LinearLayoutManager(FoodpandaApplication.getAppContext());
        this.addressList.setLayoutManager(lm);
        this.addressList.setAdapter(this.adapter);
        // Posted so the scroll runs after the adapter is attached and the list laid out, leaving
        // the first address at the top.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AddressBookListFragment.this.addressList.scrollToPosition(0);
            }
        });
        this.addButton = view.findViewById(R.id.add_address);
        this.addButton.setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean isNextButtonEnabled() {
        // The next button is enabled only inside the checkout basket, which is where
        // onNextButtonClick acts.
        return getParentFragment() instanceof CheckoutBasketFragment;
    }

    @Override
    public void onPosition(final int position) {
        if (this.adapter != null) {
            // A row with a pin is selected at once; a row without one asks first. All rows are
            // rebound after either path.
            final Address address = this.adapter.getAddress(position);
            if (address.hasPinLocation()) {
                selectAddress(this.adapter.getAddress(position));
            } else {
                showSetPinDialog(position, address);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    private void showSetPinDialog(final int position, final Address address) {
        // Not cancelable, so the user must choose Yes (place a pin) or No (continue without one).
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);

        // set dialog message
        alertDialogBuilder.setMessage(LocalizedStrings.getInstance()
                .translate(getContext(), null, null, R.string.NEXTGEN_SET_PIN_ADDRESS_MESSAGE))
                .setCancelable(false)
                .setPositiveButton(LocalizedStrings.getInstance().translate(getContext(), null, null, R.string.NEXTGEN_YES),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                showPinLocationForAddress(address);
                            }
                        })
                .setNegativeButton(LocalizedStrings.getInstance().translate(getContext(), null, null, R.string.NEXTGEN_NO),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Choosing "No" marks the pin as handled, so the following
                                // onNextButtonClick does not show this dialog again.
                                returnedFromPin = true;
                                selectAddress(adapter.getAddress(position));
                                onNextButtonClick();
                            }
                        });

        alertDialogBuilder.show();
    }

    private void showPinLocationForAddress(Address address) {
        // Remembered for onLatLngChanged. The pin starts at the latest device fix when there is
        // one, and otherwise at the address's own coordinates.
        selectedAddress = address;

        Coordinates coordinates = new Coordinates();
        coordinates.setIndex(address.getAreaId());
        coordinates.setTitle(address.getAddressLine());
        if (selectedCoordinates != null) {
            coordinates.setLatitude(selectedCoordinates.getLatitude());
            coordinates.setLongitude(selectedCoordinates.getLongitude());
        } else {
            coordinates.setLatitude(address.getLatitude());
            coordinates.setLongitude(address.getLongitude());
        }

        openPinFragment(coordinates);
    }

    private void openPinFragment(Coordinates coordinates) {
        String tag = "PinLocationFragment";
        showDialog(PinLocationDialog.newInstance(null, coordinates), tag, getChildFragmentManager());
    }

    private void selectAddress(Address address) {
        // Without a vendor, selecting a row opens the editor. In checkout or restaurant screens
        // with a parent listener, the parent receives the address. Otherwise the address goes back
        // as an activity result with code -1 (RESULT_OK) and the activity finishes.
        if (this.vendorId <= 0) {
            openAddressEditor(address);
        } else if (((getActivity() instanceof CheckoutActivity) || (getActivity() instanceof RestaurantActivity)) && this.parentListener != null) {
            this.parentListener.onAddressSelected(address);
        } else {
            Intent i = new Intent();
            i.putExtra("selected_address", address);
            getActivity().setResult(-1, i);
            getActivity().finish();
        }
    }

    private ResponseListener<ArrayList<Address>> addressesCallback = new ResponseListener<ArrayList<Address>>() {
        @Override
        public void onResponse(ArrayList<Address> addresses) {
            if (addresses != null) {
                // Sorted by the natural order of Address before display; a null list is passed on
                // unsorted.
                Collections.sort(addresses);
            }
            onAddressesLoaded(addresses);
        }

        @Override
        public void onError(VolleyError error) {
            // A failed load closes the activity only for a signed-out session; signed-in errors
            // leave the screen as it is.
            if (!CustomerSession.isLoggedIn() && AddressBookListFragment.this.getActivity() != null) {
                AddressBookListFragment.this.getActivity().finish();
            }
        }
    };

    private void onAddressesLoaded(ArrayList<Address> addresses) {
        if (isAdded() && !isDetached()) {
            this.addresses = addresses;
            // A non-empty list locks the cart and puts the selected row's address into it. The
            // position is clamped to the last row: a selected position of 5 with 3 items gives 2.
            if (addresses != null && addresses.size() != 0) {
                this.adapter.setAddresses(addresses);
                ShoppingCart.currentOrNew().setLocked(true);
                int position = this.adapter.getSelectedPosition();
                if (position >= this.adapter.getItemCount()) {
                    position = this.adapter.getItemCount() - 1;
                }
                ShoppingCart.currentOrNew().setAddress(addresses.get(position));
            } else if (this.isFirstTime) {
                openAddressEditor((Address) null);
                this.isFirstTime = false;
            } else if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            // The add button becomes visible after every load outcome, even when the screen is
            // going back.
            this.addButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_editing", this.isEditing);
        outState.putBoolean("is_first_time", this.isFirstTime);
        outState.putParcelableArrayList("addresses", this.addresses);
    }

    @Override
    protected void onCartError(ShoppingCartResponse cartResponse, VolleyError volleyError) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address:
                ShoppingCart.currentOrNew().setCheckoutReady(true);
                openAddressEditor((Address) null);
                return;
            default:
                return;
        }
    }

    private final ResponseListener<Address> saveCallback = new ResponseListener<Address>() {
        @Override
        public void onResponse(Address o) {
            // Keeps the session's last saved address in step with the server's copy, puts the
            // pinned address in the cart, then runs the next-step decision again.
            Address lastSaved = CustomerSession.getLastSavedAddress();
            if (lastSaved != null && o != null) {
                if (lastSaved.getId() == o.getId()) {
                    CustomerSession.setLastSavedAddress(o);
                }
            }
            ShoppingCart.currentOrNew().setAddress(o);
            onNextButtonClick();
        }

        @Override
        public void onError(VolleyError error) {
            // Update errors are ignored: the cart keeps its earlier address and the flow stops
            // here.
            return;
        }
    };

    @Override
    public void onLatLngChanged(LatLng latLng) {
        // Needs selectedAddress, which showPinLocationForAddress sets before the pin dialog opens.
        // The pin is stored on the address itself and sent at once.
        selectedAddress.setCustomerLatitude(Double.valueOf(latLng.latitude));
        selectedAddress.setCustomerLongitude(Double.valueOf(latLng.longitude));

        new UpdateAddressRequest(selectedAddress.getId(), new JSONObject(buildParams()), null, this.saveCallback).send();
    }

    private Map<String, String> buildParams() {
        // Base fields come first, then putAll lets the address's form values overwrite equal keys,
        // and the customer pin is written last so it always wins. An address line of "  12 Main St
        // " is sent as "12 Main St".
        Map<String, String> params = new HashMap<>();

        params.put("city_id", Integer.toString(selectedAddress.getCityId()));
        params.put("latitude", "" + selectedAddress.getLatitude());
        params.put("longitude", "" + selectedAddress.getLongitude());
        params.put("area_id", "" + selectedAddress.getAreaId());
        params.put("address_line1", selectedAddress.getAddressLine() != null ? selectedAddress.getAddressLine().trim() : "");
        params.putAll(selectedAddress.getFormValues());

        params.put("customer_latitude", String.valueOf(selectedAddress.getCustomerLatitude()));
        params.put("customer_longitude", String.valueOf(selectedAddress.getCustomerLongitude()));
        return params;
    }

    @Override
    public void onLocation(LocationProvider locationProvider, double v, double v1) {
        // The latest device fix; showPinLocationForAddress starts new pins from it.
        this.selectedCoordinates = new Coordinates(v, v1);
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

    @Override
    protected int getNextButtonLabel() {
        // The next button is always visible and labelled for picking a delivery address, but
        // isNextButtonEnabled enables it only inside the checkout basket.
        return R.string.NEXTGEN_SELECT_DELIVERY_ADDRESS;
    }

    @Override
    protected boolean isNextButtonVisible() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return "Address Book Screen";
    }
}
