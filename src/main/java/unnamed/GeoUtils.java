package unnamed;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Distances for the engine's location rules.
 */
public class GeoUtils {

    /** Distance in metres from the location to the zone's centre. */
    public static double distance(Location location, GeoFence zone) {
        // distanceBetween writes the distance in metres to results[0]; one slot is enough when the
        // bearings are not needed.
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), zone.latitude, zone.longitude, results);
        return results[0];
    }

    /**
     * Whether the point lies inside the polygon (closed implicitly). Edges are great-circle arcs when
     * geodesic, else rhumb lines (straight on a Mercator map). A ray cast north from the point
     * crosses the edges an odd number of times when it is inside.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        boolean inside = false;
        // j trails i, so each step takes the edge from the previous vertex and the first step
        // joins the last vertex to the first; an empty polygon is never inside.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(j);
            LatLng b = polygon.get(i);
            double d1 = wrapLongitude(a.longitude - point.longitude);
            double d2 = wrapLongitude(b.longitude - point.longitude);
            // Only edges crossing the point's meridian count; an edge spanning 180 degrees or more
            // would cross on the far side.
            if ((d1 > 0) == (d2 > 0) || Math.abs(d2 - d1) >= 180) {
                continue;
            }
            double edgeLatitude;
            if (geodesic) {
                double tan = (Math.tan(Math.toRadians(a.latitude)) * Math.sin(Math.toRadians(d2))
                        - Math.tan(Math.toRadians(b.latitude)) * Math.sin(Math.toRadians(d1))) / Math.sin(Math.toRadians(d2 - d1));
                edgeLatitude = Math.toDegrees(Math.atan(tan));
            } else {
                double y = mercatorY(a.latitude) + (mercatorY(b.latitude) - mercatorY(a.latitude)) * (0 - d1) / (d2 - d1);
                edgeLatitude = Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
            }
            // Only crossings north of the point count, as the ray goes north.
            if (edgeLatitude > point.latitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static double wrapLongitude(double degrees) {
        double wrapped = ((degrees + 180) % 360 + 360) % 360 - 180;
        // Example: 190 wraps to -170; exactly -180 becomes 180, so both ends map to one value.
        return wrapped == -180 ? 180 : wrapped;
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
