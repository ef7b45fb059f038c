/*
 * Lets a message through only when the device's last known location lies inside at least one
 * geofence from the rules' inclusions. The location is fetched once per initialize and reused for
 * every check. Messages with no zones always pass, while messages with zones fail when no location
 * is known.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import com.ad4screen.sdk.service.modules.location.LocationProvider;

import java.util.List;

/**
 * Checker that filters only those messages, that can be shown inside defined zone
 */
public class LocationInclusionCheck implements CheckRule {
    /**
     * interactor to fetch last known location
     */
    private LocationProvider locationProvider;

    /**
     * current location
     */
    private Location lastLocation;

    public LocationInclusionCheck(LocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    @Override
    public void initialize(Context context, SessionState session) {
        // Read once per initialize; movement afterwards is not seen until initialize runs again.
        lastLocation = locationProvider.getLastLocation();
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {

        // Assumes getInclusions is never null.
        List<GeoFence> geoFences = rules.getInclusions().getGeoFences();
        if (!hasZones(geoFences)) {
            return true;
        }

        // Zones are required but no location is known, so the message is held back.
        if (lastLocation == null) {
            return false;
        }

        if (isWithinRadius(lastLocation, geoFences)) {
            return true;
        }

        return false;
    }

    private boolean isWithinRadius(Location location, List<GeoFence> geoFences) {

        // A match on any single zone is enough; the zones act as a union.
        for (GeoFence zone : geoFences) {
            double distance = GeoUtils.distance(location, zone);
            // Accuracy widens the radius so a fix whose error circle may reach the zone counts:
            // radius 100 with accuracy 30 accepts a distance up to 130.
            if (distance <= zone.getRadius() + location.getAccuracy()) {
                return true;
            }
        }

        return false;
    }

    private boolean hasZones(List<GeoFence> geoFences) {
        return geoFences != null && !geoFences.isEmpty();
    }


    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // nothing happens
    }

    @Override
    public String getName() {
        return "LocationInclusionCheck";
    }

}
