/*
 * The wrapper forwards map calls to one MapRendererView. Markers and polygons the renderer adds
 * come back wrapped in MapMarker and MapPolygon. A camera update is resolved against the renderer
 * before it is moved or animated. The callback and click-listener interfaces here are adapted to
 * the renderer's own types, with null passed through unchanged.
 */
package unnamed;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import stubs.maps.MapRendererView;

/**
 * The map of a BaseMapFragment: markers, polygons, camera, gestures and clicks.
 */
public class GoogleMapWrapper {

    public interface CameraCallback {
        void onFinish();

        void onCancel();
    }

    public interface MapClickListener {
        void onMapClick(LatLng point);
    }

    private final MapRendererView renderer;

    GoogleMapWrapper(MapRendererView renderer) {
        this.renderer = renderer;
    }

    public MapMarker addMarker(MarkerOptions options) {
        return new MapMarker(renderer.addMarker(options));
    }

    public MapPolygon addPolygon(PolygonOptions options) {
        return new MapPolygon(renderer.addPolygon(options));
    }

    public void clear() {
        renderer.clear();
    }

    public void moveCamera(MapCameraUpdate update) {
        // A MapCameraUpdate only becomes something the renderer accepts through resolve, which is
        // handed this renderer.
        renderer.moveCamera(update.resolve(renderer));
    }

    /**
     * Moves the camera over the given time; the callback, when given, hears whether the move ended or
     * was cut short by another one.
     */
    public void animateCamera(MapCameraUpdate update, int durationMs, final CameraCallback callback) {
        // A null callback is passed on as null rather than wrapped. Otherwise each renderer event
        // goes to the same-named method of the given callback.
        renderer.animateCamera(update.resolve(renderer), durationMs, callback == null ? null : new MapRendererView.CameraCallback() {
            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    public void setZoom(float zoom) {
        // The zoom jumps without animation, because it takes the same path as any other moveCamera
        // call.
        moveCamera(CameraUpdates.zoomTo(zoom));
    }

    public CameraPosition getCameraPosition() {
        return renderer.getCameraPosition();
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        renderer.setLatLngBoundsForCameraTarget(bounds);
    }

    public void setMinZoomPreference(float zoom) {
        renderer.setMinZoomPreference(zoom);
    }

    /**
     * Each call builds a new MapUiSettings around the same renderer. getProjection works the same
     * way.
     */
    public MapUiSettings getUiSettings() {
        return new MapUiSettings(renderer);
    }

    public MapProjection getProjection() {
        return new MapProjection(renderer);
    }

    public void setOnMapClickListener(final MapClickListener listener) {
        // Passing null clears the renderer's listener. Any other listener is wrapped so it
        // receives the tapped point.
        renderer.setOnMapClickListener(listener == null ? null : new MapRendererView.ClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                listener.onMapClick(point);
            }
        });
    }

    /**
     * Frees the map once its view is gone.
     */
    public void release() {
        renderer.release();
    }
}
