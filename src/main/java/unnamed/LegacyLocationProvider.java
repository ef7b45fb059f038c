/*
 * Gets one location fix through Android's LocationManager for one waiting listener.
 * requestLocation(callback) stores the listener and first tries the best last-known fix from the
 * fine and coarse providers. If no fix is under a minute old, it registers GPS and network
 * updates, and the platform listener delivers the first fresh fix. Two 20-second timers end the
 * lookup if nothing arrives, and lookupId, which every stop() increments, makes timers from an
 * earlier lookup do nothing. deliverLocation and clearCallback each report to the stored listener
 * and then null it, so each report goes out once.
 */
package unnamed;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

public class LegacyLocationProvider extends LocationProvider {
    private LocationManager locationManager;
    /**
     * The listener waiting for a result; null means no request is pending, and isActive() reports
     * exactly that.
     */
    private LocationProvider.LocationListener callback;
    /**
     * Set while a lookup runs; onLocationFound and the requestLocation timer deliver only while it
     * is set.
     */
    protected boolean isLocating = false;
    /**
     * Each timer captures this value and returns early if it has changed, so a timer left from an
     * earlier lookup cannot stop a later one.
     */
    private int lookupId = 0;

    public LegacyLocationProvider(BaseFragment context) {
        super(context);
        // Without a context, the manager stays null. findLocation then finds no provider and fails
        // the pending listener.
        if (context.getContext() != null) {
            locationManager = (LocationManager) context.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    @Override
    public void connect() {
        // left blank
    }

    @Override
    protected void finalize() throws Throwable {
        // Removes any registered updates and fails a pending listener when the object is
        // collected.
        stop(true);
        super.finalize();
    }

    /**
     * Sends onFailed to the pending listener, if there is one, and then forgets it.
     */
    private void clearCallback() {
        if (callback != null) {
            callback.onFailed(this);
            callback = null;
        }
    }

    @SuppressWarnings("ResourceType")
    private void requestLocation() {
        isLocating = true;
        // force=true makes findLocation register for updates when no fresh last-known fix exists.
        Location lastLocation = findLocation(true);
        if (lastLocation != null) {
            deliverLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
            // No updates were registered on this path, so only the flag needs resetting.
            isLocating = false;
        } else {
            // No fresh fix yet, and findLocation(true) has already registered the listeners. After
            // 20 s this checks once more and delivers or fails, then stops. If the lookup was
            // stopped first, this does nothing.
            final int lookup = lookupId;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lookup != lookupId) {
                        return;
                    }
                    if (isLocating) {
                        // force=false only reads last-known fixes and does not register for
                        // updates again.
                        Location loc = findLocation(false);
                        if (loc != null) {
                            double lat = loc.getLatitude();
                            double lng = loc.getLongitude();
                            deliverLocation(lat, lng);
                        } else {
                            clearCallback();
                        }
                    }
                    stop(true);
                }
            }, 20000);
        }
    }

    private void deliverLocation(double latitude, double longitude) {
        if (callback != null) {
            callback.onLocation(this, latitude, longitude);
            callback = null;
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void requestLocation(LocationProvider.LocationListener callback) {
        if (this.callback == null) {
            this.callback = callback;
            requestLocation();
        } else if (this.callback != callback && callback != null) {
            this.callback.onFailed(this);
            this.callback = callback;
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public boolean isActive() {
        return callback != null;
    }

    @SuppressWarnings({"ResourceType", "MissingPermission"})
    @Override
    public void stop(boolean force) {
        // Removes updates, ends the lookup, invalidates pending timers and fails any waiting
        // listener. After a delivery, callback is already null, so no onFailed is sent.
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (SecurityException e) {
                Logger.logException(e.getMessage(), e);
            }
        }
        isLocating = false;
        lookupId++;
        clearCallback();
        callback = null;
    }

    @SuppressWarnings({"ResourceType", "MissingPermission"})
    private void requestUpdates() throws SecurityException {
        if (locationManager != null) {
            try {
                // Asks for updates at most every 100 ms with no minimum distance. Each provider is
                // requested in its own try, so an IllegalArgumentException for one provider, for
                // example when it is absent, still lets the other register.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, locationListener);
            } catch (IllegalArgumentException e) {
                Logger.logException(e.getMessage(), e);
            }
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, locationListener);
            } catch (IllegalArgumentException e) {
                Logger.logException(e.getMessage(), e);
            }
            // This timeout runs alongside the one in requestLocation(). Whichever comes first
            // stops the lookup; the later one then does nothing.
            final int lookup = lookupId;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lookup != lookupId) {
                        return;
                    }
                    Logger.printMessage("timeout for location, remove updates");
                    stop(true);
                }
            }, 20000);
        }
    }

    /**
     * Status-AVAILABLE and provider-enabled events carry no fix, so they pass null, and
     * onLocationFound falls back to the last-known locations.
     */
    private android.location.LocationListener locationListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocationFound(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (status == android.location.LocationProvider.AVAILABLE) {
                onLocationFound(null);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            onLocationFound(null);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // no op
        }
    };

    /**
     * A missing or stale fix is ignored and updates continue. A fresh fix is delivered if a lookup
     * is running, and the lookup is then stopped in either case.
     */
    private void onLocationFound(Location location) {
        if (location == null) {
            location = findLocation(false);
        }

        if (location != null && isFresh(location)) {
            if (isLocating) {
                deliverLocation(location.getLatitude(), location.getLongitude());
            }
            stop(true);
        }
    }

    /**
     * Asks for the best fine and coarse providers, including disabled ones, because enabledOnly is
     * false. When both are the same provider, one last-known fix is read; otherwise both are read
     * and pickBetter chooses. Only a fix under a minute old is returned. When no provider exists
     * at all, a running lookup is ended and its listener failed.
     */
    private Location findLocation(boolean force) {
        Location bestLocation;

        Location coarseLocation = null;
        Location fineLocation = null;

        String bestProfider = null;
        String bestCoarseProvider = null;


        Criteria criteria = new Criteria();

        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        bestProfider = locationManager == null ? null : locationManager.getBestProvider(criteria, false);

        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);

        bestCoarseProvider = locationManager == null ? null : locationManager.getBestProvider(criteria, false);


        try {

            if (bestProfider == null && bestCoarseProvider == null) {
                if (isLocating) {
                    isLocating = false;
                    clearCallback();
                }
                return null;
            }

            if (sameProvider(bestProfider, bestCoarseProvider)) {
                bestLocation = locationManager.getLastKnownLocation(bestProfider);
            } else {
                if (bestProfider != null) {
                    fineLocation = locationManager.getLastKnownLocation(bestProfider);
                }
                if (bestCoarseProvider != null) {
                    coarseLocation = locationManager.getLastKnownLocation(bestCoarseProvider);
                }
                bestLocation = pickBetter(fineLocation, coarseLocation);
            }

            if (!isFresh(bestLocation)) {
                bestLocation = null;
            }

            if (bestLocation != null) {
                return bestLocation;
            } else {
                if (force) {
                    requestUpdates();
                }
            }
        } catch (SecurityException e) {
            Logger.logException(e.getMessage(), e);
            clearCallback();
        }
        return null;
    }

    /**
     * Checks whether the Location reading is at most one minute old.
     */
    private boolean isFresh(Location newLocation) {
        if (newLocation == null) {
            return false;
        }
        // For example, a fix taken 45 s ago is fresh, while one taken 61 s ago is not.
        return (System.currentTimeMillis() - newLocation.getTime() <= 60000L);
    }

    private static final long ONE_MINUTE = 60000;

    /**
     * Chooses one of two Location readings by their age, accuracy and provider.
     *
     * @param newLocation     The first Location to compare
     * @param currentLocation The second Location to compare
     * @return the chosen Location
     */
    private Location pickBetter(Location newLocation, Location currentLocation) {

        if (currentLocation == null) {
            // Only the first location is available
            return newLocation;
        }

        if (newLocation == null) {
            // Only the second location is available
            return currentLocation;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = newLocation.getTime() - currentLocation.getTime();
        // For example, a first fix at t=200 s and a second at t=100 s give a delta of 100000 ms,
        // which is over ONE_MINUTE, so the first fix is returned.
        boolean isSignificantlyNewer = timeDelta > ONE_MINUTE;
        boolean isSignificantlyOlder = timeDelta < -ONE_MINUTE;
        boolean isNewer = timeDelta > 0;

        // When the fixes are more than a minute apart, the decision is made by age alone
        if (isSignificantlyNewer) {
            return newLocation;
        } else if (isSignificantlyOlder) {
            return currentLocation;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentLocation.getAccuracy());
        // Accuracy is a radius in metres, so a positive delta means the first fix is less precise.
        // The int cast drops fractions, so a 0.5 m difference counts as equal.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = sameProvider(newLocation.getProvider(),
                currentLocation.getProvider());

        // Decide using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return newLocation;
        } else if (isNewer && !isLessAccurate) {
            return newLocation;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            // For example, with fixes 30 s apart, the newer one at 50 m and the older one at 20 m,
            // the delta is 30. The newer fix is less accurate but not by over 200, so it wins only
            // when both fixes come from the same provider.
            return newLocation;
        }
        return currentLocation;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean sameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
