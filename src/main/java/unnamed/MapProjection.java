package unnamed;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

import stubs.maps.MapRendererView;

/**
 * Converts between map coordinates and points on the map view, for the camera of the moment.
 */
public class MapProjection {

    private final MapRendererView renderer;

    MapProjection(MapRendererView renderer) {
        this.renderer = renderer;
    }

    /**
     * Both conversions use the camera at call time. Repeat them after the camera moves.
     */
    public Point toScreenLocation(LatLng location) {
        return renderer.toScreenLocation(location);
    }

    public LatLng fromScreenLocation(Point point) {
        return renderer.fromScreenLocation(point);
    }
}
