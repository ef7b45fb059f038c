/*
 * Gets one position fix through the Play Services fused location API. requestLocation stores a
 * single listener and calls requestUpdates, which tries the last known location first. If that
 * fails, it subscribes to updates and arms a ten-second timeout. A fix from the last location,
 * onConnected or onLocationChanged goes to deliverLocation, which reports it once and drops the
 * listener. The waitingForLocation flag stops later sources from delivering again. A stored
 * connection failure is resolved, or shown as a dialog, on the next lookup.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class PlayServicesLocationProvider extends LocationProvider implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {

    @SuppressWarnings("FieldCanBeLocal")
    private Context context;
    private GoogleApiClient apiClient;
    private com.google.android.gms.location.LocationRequest locationRequest;
    private ConnectionResult connectionResult;
    /**
     * At most one listener is pending. It is cleared after a fix, a failure or stop.
     */
    private LocationProvider.LocationListener callback;
    /**
     * True from requestUpdates until a fix is delivered or updates stop. It gates delivery in the
     * connection, update and timeout paths.
     */
    protected boolean waitingForLocation = false;

    @Override
    public void onConnected(Bundle bundle) {
        // Covers a request made before the client finished connecting, when findLastLocation found
        // it disconnected and returned null.
        if (waitingForLocation) {
            Location location = findLastLocation(false);
            if (location != null) {
                deliverLocation(location);
                waitingForLocation = false;
            }
        }
    }

    public PlayServicesLocationProvider(BaseFragment fragment) {
        super(fragment);
        context = fragment.getContext();
        buildClient();
    }

    private void buildClient() {
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        connect();

        // define the behavior for location request
        locationRequest = com.google.android.gms.location.LocationRequest.create();
        // Updates are requested every 5000 ms and accepted as often as every 1000 ms.
        locationRequest.setPriority(100);
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(1000L);
    }

    @Override
    protected void finalize() throws Throwable {
        // When collected, stops updates, disconnects and reports failure to any pending listener.
        stop(true);
        super.finalize();
    }

    private void stopUpdates() {
        waitingForLocation = false;
        try {
            if (apiClient != null && apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
        }
    }

    private void clearCallback() {
        if (callback != null) {
            callback.onFailed(this);
            callback = null;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        connectionResult = result;
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * light selects a looser age limit for the cached fix: 1,500,000 ms (25 minutes) instead of
     * 20,000 ms (20 seconds). Null is returned whenever no fix is ready yet.
     */
    private Location findLastLocation(boolean light) {
        if (apiClient == null) {
            return null;
        }
        if (apiClient.isConnected()) {
            try {
                Location location = null;
                // check last known position
                if (PermissionHelper.requestActivityPermissions((AppCompatActivity) context, PERMISSIONS, true, 255)) {
                    location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                }
                long threshold = light ? 1500000L : 20000L;
                // For example, a cached fix 30 s old fails the normal 20 s limit, so updates are
                // requested. The same fix would pass the light 25-minute limit.
                if (location == null || (System.currentTimeMillis() - location.getTime()) > threshold) {
                    // no usable last position: ask for updates instead
                    if (PermissionHelper.requestActivityPermissions((AppCompatActivity) context, PERMISSIONS, true, 255)) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                    }
                    // Null here means the fix should arrive later through onLocationChanged or the
                    // timeout, not that the lookup failed.
                    return null;
                }
                return location;
            } catch (SecurityException e) {
                // On any failure the client is rebuilt, which also reconnects it, and the listener
                // is told the request failed.
                buildClient();
                clearCallback();
            } catch (Exception e) {
                buildClient();
                clearCallback();
            }
        } else if (connectionResult != null) {
            resolveConnectionError();
        } else if (!apiClient.isConnecting()) {
            // A disconnected client that is not already connecting is reconnected, and the fix
            // then comes through onConnected.
            connect();
        }
        return null;
    }

    private void deliverLocation(Location location) {

        if (callback != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            callback.onLocation(this, lat, lon);
            callback = null;
        }
        // The position goes to analytics whether or not a listener was waiting.
        if (null != location) {
            AnalyticsTracker.setLocation(null, location.getLatitude(), location.getLongitude());
        }
    }

    private void resolveConnectionError() {
        // Nothing happens without a live activity, a pending listener and a stored failure. In
        // that case connectionResult is kept for a later attempt.
        if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing() || callback == null || connectionResult == null) {
            return;
        }
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult((FragmentActivity) context, 1000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showErrorDialog(connectionResult.getErrorCode());
        }
        connectionResult = null;
    }

    private void showErrorDialog(int errorCode) {
        if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing()) {
            return;
        }
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, (FragmentActivity) context, 1000);
        if (dialog != null) {
            BaseDialogFragment dialogFragment = new BaseDialogFragment();
            dialogFragment.setCustomDialog(dialog);
            if (callback != null) {
                callback.onDialog(dialogFragment);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            if (waitingForLocation) {
                deliverLocation(location);
            }
            // Any non-null update ends the subscription. Because delivery also drops the listener,
            // each listener gets at most one fix.
            stopUpdates();
        }
    }

    @Override
    public void requestLocation(LocationListener callback) {
        // If a request is already active it keeps running. A different non-null listener takes
        // over and the old one is told it failed, while the same listener or null changes nothing.
        if (this.callback == null) {
            this.callback = callback;
            requestUpdates();
        } else if (this.callback != callback && callback != null) {
            this.callback.onFailed(this);
            this.callback = callback;
        }
    }

    @Override
    public boolean isActive() {
        return callback != null;
    }

    @Override
    public void stop(boolean cancel) {
        stopUpdates();

        if (apiClient != null && apiClient.isConnected()) {
            try {
                apiClient.disconnect();
            } catch (Exception e) {
                Logger.logException(e.getMessage(), e);
            }
        }
        if (cancel) {
            clearCallback();
        }
        // Even without cancel, the listener is dropped, just without an onFailed call.
        callback = null;
    }

    @Override
    public void connect() {
        if (apiClient != null) {
            try {
                apiClient.connect();
            } catch (VerifyError | Exception e) {
                Logger.logException(e.getMessage(), e);
            }
        }
    }

    private void requestUpdates() {
        waitingForLocation = true;

        Location lastLocation = findLastLocation(false);
        if (lastLocation != null) {
            deliverLocation(lastLocation);
            waitingForLocation = false;
        } else new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waitingForLocation) {
                    Location location = findLastLocation(true);
                    if (location != null) {
                        deliverLocation(location);
                    } else {
                        clearCallback();
                    }
                }
                stopUpdates();
            }
        }, 1000 * 10);
    }
}
