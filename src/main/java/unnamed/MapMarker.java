/*
 * Wraps one renderer marker and passes each position, visibility, z-index and removal call
 * straight to it, keeping no state of its own.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import stubs.maps.MapRendererView;

/**
 * A marker placed on a map.
 */
public class MapMarker {

    private final MapRendererView.Marker marker;

    /**
     * Package-private, so only code in this package can wrap a renderer marker.
     */
    MapMarker(MapRendererView.Marker marker) {
        this.marker = marker;
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public void setPosition(LatLng position) {
        marker.setPosition(position);
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    public void setZIndex(float zIndex) {
        marker.setZIndex(zIndex);
    }

    public void remove() {
        marker.remove();
    }
}
