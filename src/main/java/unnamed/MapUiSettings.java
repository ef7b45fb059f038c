/*
 * Forwards each gesture and control switch straight to the renderer and caches nothing, so the
 * renderer's settings are the only record of what is on.
 */
package unnamed;

import stubs.maps.MapRendererView;

/**
 * The gestures and controls a map offers the user.
 */
public class MapUiSettings {

    private final MapRendererView renderer;

    MapUiSettings(MapRendererView renderer) {
        this.renderer = renderer;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        renderer.setZoomGesturesEnabled(enabled);
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        renderer.setScrollGesturesEnabled(enabled);
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        renderer.setRotateGesturesEnabled(enabled);
    }

    /**
     * Switches zoom, scroll and rotate gestures together; zoom controls and the map toolbar are
     * separate switches and keep their state.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        setZoomGesturesEnabled(enabled);
        setScrollGesturesEnabled(enabled);
        setRotateGesturesEnabled(enabled);
    }

    public void setZoomControlsEnabled(boolean enabled) {
        renderer.setZoomControlsEnabled(enabled);
    }

    public void setMapToolbarEnabled(boolean enabled) {
        renderer.setMapToolbarEnabled(enabled);
    }
}
