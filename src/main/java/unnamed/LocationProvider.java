/*
 * Base for location sources that a fragment uses to get one position fix. create picks the Play
 * Services implementation when Play Services reports success for the fragment's context, and the
 * legacy implementation otherwise. start checks location permissions. If they are held, it either
 * shows a location settings dialog or begins a request. If they are not held, it records a pending
 * start, which onRequestPermissionsResult resumes once every permission is granted.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

@SuppressWarnings("WeakerAccess")
public abstract class LocationProvider {

    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Set when start had to ask for permissions. It is cleared as soon as the grant arrives, so
     * the deferred start runs once.
     */
    private boolean pendingPermissionRequest = false;
    private final BaseFragment host;

    public LocationProvider(BaseFragment host) {
        this.host = host;
    }

    public abstract void requestLocation(LocationListener activity);

    public abstract void stop(boolean cancel) throws SecurityException;

    public abstract boolean isActive();

    public abstract void connect();

    /**
     * A null fragment, or a fragment without a context, falls through to the legacy provider.
     */
    public static LocationProvider create(BaseFragment fragment) {
        if (fragment != null) {
            Context context = fragment.getContext();
            if (context != null) {
                GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                if (api.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                    return new PlayServicesLocationProvider(fragment);
                }
            }
        }
        return new LegacyLocationProvider(fragment);
    }

    public void onRequestPermissionsResult(LocationListener listener, int requestCode, String[] permissions, int[] grantResults) {
        // 255 is the request code the Play Services provider passes when it asks for permissions.
        // Results carrying any other code are ignored.
        if (requestCode == 255) {
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                // A negative grant value means denied. An empty grant array counts as all granted.
                if (grantResult < 0) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                if (pendingPermissionRequest) {
                    pendingPermissionRequest = false;
                    start(listener, true);
                } else {
                    // With no pending start, a grant resumes a request with a null listener. The
                    // Play Services provider ignores that call if it already holds a listener.
                    requestLocation((LocationListener) null);
                }
            }
        }
    }

    public void start(LocationListener callback, boolean dialog) {
        // request permission
        if (PermissionHelper.requestFragmentPermissions(host, PERMISSIONS, true)) {
            LocationManager locationManager = (LocationManager) host.getActivity().getSystemService(Context.LOCATION_SERVICE);
            FoodPandaActivity activity = (FoodPandaActivity) host.getActivity();
            // If the dialog flag is set and GPS is off, the settings dialog is shown instead of
            // requesting a fix. Otherwise a request starts only when none is active, after the
            // host shows a loading state.
            if (dialog && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                DeviceInfo.showLocationSettingsDialog(activity, callback);
            } else if (!isActive()) {
                host.onLoadingStarted(false, R.string.NEXTGEN_OBTAINING_YOUR_LOCATION);
                requestLocation(callback);
            }

            AnalyticsTracker2.trackGpsClick();
        } else {
            pendingPermissionRequest = true;
        }
    }

    public interface LocationListener {
        void onLocation(LocationProvider provider, double lat, double lon);

        void onFailed(LocationProvider provider);

        void onCancel();

        void onDialog(DialogFragment dialog);
    }
}
