package unnamed;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes the camera moves a GoogleMapWrapper takes.
 */
public class CameraUpdates {

    public static MapCameraUpdate newCameraPosition(CameraPosition position) {
        // Each update sets only one of position, zoom and bounds; padding is used only with
        // bounds.
        return new MapCameraUpdate(position, null, null, 0);
    }

    public static MapCameraUpdate zoomTo(float zoom) {
        return new MapCameraUpdate(null, zoom, null, 0);
    }

    /**
     * Fits the bounds inside the map view with the given padding in pixels on every side.
     */
    public static MapCameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new MapCameraUpdate(null, null, bounds, padding);
    }
}
