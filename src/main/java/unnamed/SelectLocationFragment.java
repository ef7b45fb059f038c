/*
 * Lets the user set a delivery location in three ways: through an AddressView backed by a
 * LocationController, by GPS through LocationProvider, or through a country data picker dialog.
 * The provider is created in onCreate, connected in onStart and stopped in onStop. The controller
 * is rebuilt from the current country data in each onCreateView. GPS results feed coordinates to
 * the controller, and confirmed picker data replaces the controller's local data and posts a
 * CheckoutClosedEvent.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.address.AddressView;
import com.global.foodpanda.android.data.models.CountryLocalData;

import de.greenrobot.event.EventBus;

public class SelectLocationFragment extends BaseFragment
        implements CountryDataPickerDialog.PickerDataListener, LocationProvider.LocationListener, AddressView.AddressViewListener {


    private LocationProvider locationProvider;
    private AddressView addressView;
    private LocationController locationController;

    public SelectLocationFragment()
    {
    }

    public static SelectLocationFragment newInstance() {
        return new SelectLocationFragment();
    }

    @Override
    protected String getScreenName() {
        return "Select Location Screen";
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAddressView(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        locationProvider.connect();
    }

    @Override
    public void onStop() {
        // A lookup still running at stop has its loading state ended; the provider is stopped only
        // when ensurePermissions with false passes.
        if (locationProvider.isActive()) {
            onLoadingFinished(false, R.string.NEXTGEN_OBTAINING_YOUR_LOCATION);
        }
        if (ensurePermissions(LocationProvider.PERMISSIONS, false)) {
            locationProvider.stop(false);
        }
        super.onStop();
    }

    public void initAddressView(Bundle savedInstanceState) {
        // Views are reset only on a fresh creation, not when restoring from a saved state.
        if (savedInstanceState == null && addressView != null) {
            addressView.resetViews();
        }
    }

    public void onEvent(CountryChangedEvent event) {
        locationController.setLocalData(CustomerSession.getCountryDataOrDefault());
    }

    @Override
    public void onPickerRequested(int currentLocationIndex) {
        // A running GPS lookup is stopped and its loading state ended before the picker opens.
        if (locationProvider.isActive()) {
            if (ensurePermissions(LocationProvider.PERMISSIONS, false)) {
                locationProvider.stop(false);
            }
            onLoadingFinished(false, R.string.NEXTGEN_OBTAINING_YOUR_LOCATION);
        }

        int[] levels = new int[]{2, 3, 4, 5};

        final String TAG = "countryPicker";
        CountryDataPickerDialog dialog = (CountryDataPickerDialog) getChildFragmentManager().findFragmentByTag(TAG);
        // The tag lookup prevents a second picker when one is already attached to the child
        // manager.
        if (dialog == null) {
            dialog = CountryDataPickerDialog.newInstance(locationController.getLocalData(), currentLocationIndex, levels);
            showDialog(dialog, TAG, getChildFragmentManager());
        }
    }

    @Override
    public LocationController getAddressController() {
        return locationController;
    }


    @Override
    public void onAddressChanged() {
    }


    @Override
    public void onCancel() {
    }

    @Override
    public void onLocation(LocationProvider locationProvider, double latitude, double longitude) {
        locationController.selectCoordinates(latitude, longitude);
        onLoadingFinished(false, R.string.NEXTGEN_OBTAINING_YOUR_LOCATION);
    }

    @Override
    public void onFailed(LocationProvider locationProvider) {
        if (isVisible() && isResumed()) {
            ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_ERROR_LOCATING);
            AnalyticsTracker2.trackGpsError();
        }
        onLoadingFinished(false, R.string.NEXTGEN_OBTAINING_YOUR_LOCATION);
    }

    @Override
    public void onDialog(DialogFragment dialogFragment) {
        if (isAdded() && !isDetached() && getChildFragmentManager() != null) {
            showDialog(dialogFragment, "Location Updates", getChildFragmentManager());
        }
    }

    @Override
    public boolean onDataConfirmed(CountryLocalData countryLocalData, boolean restart) {
        if (restart) {
            // Pending requests are cancelled only when the new data is non-null and differs from
            // the current data, yet setLocalData still runs with null. Example: confirming the
            // same object with restart true skips cancelRequests but applies it again. With
            // restart false, the controller is untouched, but the event is still posted.
            if (countryLocalData != locationController.getLocalData() && countryLocalData != null) {
                locationController.cancelRequests();
            }

            locationController.setLocalData(countryLocalData);
        }
        EventBus.getDefault().post(new CheckoutClosedEvent());
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        locationProvider.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public boolean isAddressViewActive() {
        // True only when the view exists and validates; AddressPagerFragment calls onLoadMore only
        // on true.
        return addressView != null && addressView.validate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (locationProvider == null) {
            // onDestroy nulls the provider, so it is created again only if this instance is
            // recreated.
            locationProvider = LocationProvider.create((BaseFragment) this);
        }
        AdjustTracker.trackSessionStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location_page_fragment, container, false);
        CountryLocalData data = CustomerSession.getCountryDataOrDefault();
        // Built on each view creation from the country data current at that moment;
        // onEvent(CountryChangedEvent) replaces its data later.
        locationController = new LocationController(data,this,true);

        addressView = (AddressView) view.findViewById(R.id.address_search_address_view);
        addressView.setUseAlternateLocation(true);
        addressView.bind(this, null);
        addressView.setGpsButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocation();
            }
        });
        ViewUtils.register(this);
        return view;
    }

    private void requestLocation() {
        locationProvider.start(this, true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        locationProvider = null;
    }
}
