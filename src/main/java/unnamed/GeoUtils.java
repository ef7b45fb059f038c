package unnamed;

import android.location.Location;

/**
 * Distances for the engine's location rules.
 */
public class GeoUtils {

    /** Distance in metres from the location to the zone's centre. */
    public static double distance(Location location, GeoFence zone) {
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), zone.latitude, zone.longitude, results);
        return results[0];
    }
}
