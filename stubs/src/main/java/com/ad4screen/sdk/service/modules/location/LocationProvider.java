/*
 * Stand-in for the marketing SDK's location interactor
 * (com.ad4screen.sdk.service.modules.location.LocationProvider), which can't be had here: the
 * newest last known fix of the platform's location providers, or null without one or without the
 * location permission.
 */
package com.ad4screen.sdk.service.modules.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationProvider {

    private final Context context;

    public LocationProvider(Context context) {
        this.context = context;
    }

    public Location getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }
}
