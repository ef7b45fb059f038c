package unnamed;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import stubs.maps.MapRendererView;

/**
 * A camera move made by CameraUpdates: to a position, to a zoom level, or to fit bounds.
 */
public class MapCameraUpdate {

    private final CameraPosition position;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    MapCameraUpdate(CameraPosition position, Float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera this update leads to from the renderer's current one.
     */
    CameraPosition resolve(MapRendererView renderer) {
        // Precedence is position, then bounds, then zoom; an update should set only one of them.
        if (position != null) {
            return position;
        }
        if (bounds != null) {
            // The camera that fits the bounds is computed by the renderer when the update is
            // resolved.
            return renderer.cameraForBounds(bounds, padding);
        }
        CameraPosition current = renderer.getCameraPosition();
        // This keeps the current target, tilt and bearing. zoom must be non-null here, or unboxing
        // it throws.
        return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
    }
}
