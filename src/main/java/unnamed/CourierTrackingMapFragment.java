/*
 * Shows a courier and a customer on a map and glides the courier marker toward each new package
 * position, keeping both in view. The map, markers, handler, animation and camera flag are static,
 * so every instance and the static updatePackageLocation work on the same state. onCreate reads
 * the starting coordinates from the arguments, onMapReady builds the markers and frames them, and
 * later updates run animateMarker. That animation posts itself on the handler every 16 ms and asks
 * animateCameraToBounds to reframe, which runs one camera animation at a time. onPause and
 * onDestroy clear the handler, which stops further frames.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Coordinates;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

public class CourierTrackingMapFragment extends BaseMapFragment implements MapReadyCallback {
    /**
     * Set in onMapReady; animateMarker and the camera helpers read it, so they need onMapReady to
     * have run first.
     */
    private static GoogleMapWrapper map;
    private static MapMarker courierMarker;
    private static MapMarker clientMarker;
    private static LatLng courierLatLng;
    private static Coordinates packageCoordinates;
    private Coordinates customerCoordinates;
    /**
     * Made at class load and nulled by onPause or onDestroy; animateMarker makes a new one when it
     * finds null.
     */
    private static Handler handler = new Handler();
    /**
     * Holds the newest animation; older runnables compare themselves with it and stop when they
     * have been replaced.
     */
    private static Runnable markerAnimation;
    /**
     * True while a reframe started by animateCameraToBounds is running, so a second reframe is not
     * started on top of it.
     */
    private static boolean cameraAnimating;
    private ArrivalListener listener;

    /**
     * The three coordinates go into the arguments bundle, so onCreate can read them back when the
     * fragment is rebuilt.
     */
    public static CourierTrackingMapFragment newInstance(Coordinates packageCoordinates, Coordinates restaurantCoordinates, Coordinates customerCoordinates) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("package_coordinates", packageCoordinates);
        bundle.putParcelable("restaurant_coordinates", restaurantCoordinates);
        bundle.putParcelable("customer_coordinates", customerCoordinates);

        CourierTrackingMapFragment fragment = new CourierTrackingMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle configuration = this.getArguments();
        if (configuration != null) {
            packageCoordinates = configuration.getParcelable("package_coordinates");
            customerCoordinates = configuration.getParcelable("customer_coordinates");
            if (packageCoordinates != null) {
                // The courier starts at the package position, and onMapReady places the marker
                // there.
                courierLatLng = new LatLng(packageCoordinates.getLatitude(), packageCoordinates.getLongitude());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapAsync(this);
    }

    public static void updatePackageLocation(Coordinates coordinates) {
        packageCoordinates = coordinates;
        // Always passes false, so the courier marker is left visible when the animation ends.
        animateMarker(new LatLng(coordinates.getLatitude(), coordinates.getLongitude()), false);
    }

    public void setListener(ArrivalListener listener) {
        this.listener = listener;
    }

    // Moves the courier marker linearly from its current position to the destination over ten seconds.
    private static void animateMarker(LatLng destination, boolean hideMarker) {
        final LatLng targetLocation = destination;
        final long startTime = SystemClock.uptimeMillis();

        // Turning the marker position into a screen point and back gives a start point on the
        // pixel grid, the same place the marker is drawn.
        final MapProjection projection = map.getProjection();
        Point startPoint = projection.toScreenLocation(courierMarker.getPosition());
        final LatLng startLatLng = projection.fromScreenLocation(startPoint);

        final Interpolator interpolator = new LinearInterpolator();

        if (handler == null) {
            handler = new Handler();
        }
        markerAnimation = new Runnable() {
            @Override
            public void run() {
                // A newer call to animateMarker has replaced markerAnimation, so this older
                // runnable stops without posting again.
                if (markerAnimation != this) {
                    return;
                }
                long elapsed = SystemClock.uptimeMillis() - startTime;
                // LinearInterpolator returns its input unchanged, so t is the elapsed share of
                // 10000 ms; at 2500 ms t is 0.25, and the marker sits a quarter of the way from
                // start to target.
                float t = interpolator.getInterpolation((float) elapsed
                        / (50 * 200));
                double lng = t * targetLocation.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * targetLocation.latitude + (1 - t)
                        * startLatLng.latitude;

                courierMarker.setPosition(new LatLng(lat, lng));
                // clientBounds holds only the client point, so this is true whenever the courier
                // is not exactly on the client. The camera reframes whenever no reframe is
                // running.
                if (!clientBounds().contains(courierMarker.getPosition())) {
                    animateCameraToBounds();
                }
                // After onPause or onDestroy the handler is null, so the animation halts where it
                // is and the visibility step below never runs.
                if (t < 1.0) {
                    // Post again 16ms later.
                    if (handler != null) {
                        handler.postDelayed(this, 16);
                    }
                } else {
                    // Visibility is set only on the last frame, once t has reached 1.
                    if (hideMarker) {
                        courierMarker.setVisible(false);
                    } else {
                        courierMarker.setVisible(true);
                    }
                }
            }
        };
        handler.post(markerAnimation);
    }

    public void moveCourierMarker(Coordinates coordinates) {
        if (courierMarker != null) {
            // This local shadows the static courierLatLng, so the stored start point stays as it
            // was; the marker jumps to the new position without animating.
            LatLng courierLatLng = new LatLng(coordinates.getLatitude(), coordinates.getLongitude());
            courierMarker.setPosition(courierLatLng);
        }
    }

    @Override
    public void onMapReady(GoogleMapWrapper googleMap) {
        map = googleMap;

        // Removes overlays left from an earlier call before new markers are added.
        map.clear();

        if (packageCoordinates != null) {
            courierLatLng = new LatLng(packageCoordinates.getLatitude(), packageCoordinates.getLongitude());
            // The client marker is built from customerCoordinates, which onCreate read from the
            // same arguments as the package coordinates.
            LatLng clientLatLng = new LatLng(customerCoordinates.getLatitude(), customerCoordinates.getLongitude());
            Drawable courierImg = getResources().getDrawable(R.drawable.courier);
            // Scales the courier image to 100 by 100 pixels before it becomes the marker icon.
            Bitmap courierImgSmall = Bitmap.createScaledBitmap(((BitmapDrawable) courierImg).getBitmap(), 100, 100, false);
            BitmapDescriptor clientIcon = MarkerIconFactory.fromResource(R.drawable.order_placed_client_2);
            BitmapDescriptor courierIcon = MarkerIconFactory.fromBitmap(courierImgSmall);
            MarkerOptions courierMarkerOptions = new MarkerOptions().position(courierLatLng).icon(courierIcon);
            MarkerOptions clientMarkerOptions = new MarkerOptions().position(clientLatLng).icon(clientIcon);
            // Zoom is held at 15 or closer, and gestures are off, so only code moves the camera.
            map.setMinZoomPreference(15f);
            MapUiSettings uiSetting = map.getUiSettings();
            uiSetting.setAllGesturesEnabled(false);
            uiSetting.setMapToolbarEnabled(false);
            clientMarker = map.addMarker(clientMarkerOptions);
            courierMarker = map.addMarker(courierMarkerOptions);
            // The client marker gets no z-index here, so the courier's 1.5 is meant to draw it on
            // top where the two overlap.
            courierMarker.setZIndex(1.5f);
            // Map clicks reach the listener only when this branch ran, that is when package
            // coordinates were present.
            map.setOnMapClickListener(new GoogleMapWrapper.MapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    if (listener != null) {
                        listener.onMapClicked();
                    }
                }
            });
            fitCameraToBounds();
        }
    }

    /**
     * Bounds built around a single point, the client's position.
     */
    private static LatLngBounds clientBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(clientMarker.getPosition());
        return builder.build();
    }

    /**
     * The smallest box holding both markers; the fit and animate helpers frame it with 100 pixels
     * of padding.
     */
    private static LatLngBounds courierAndClientBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(courierMarker.getPosition());
        builder.include(clientMarker.getPosition());
        return builder.build();
    }

    private static void fitCameraToBounds() {
        final LatLngBounds bounds = courierAndClientBounds();
        // Limits where the camera target may go to the box around both markers.
        map.setLatLngBoundsForCameraTarget(bounds);
        try {
            map.moveCamera(CameraUpdates.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void animateCameraToBounds() {
        if (cameraAnimating) {
            return;
        }
        final LatLngBounds bounds = courierAndClientBounds();
        map.setLatLngBoundsForCameraTarget(bounds);
        try {
            cameraAnimating = true;
            // The reframe lasts 250 ms; both callbacks clear the flag, so the next marker frame
            // can start another one.
            map.animateCamera(CameraUpdates.newLatLngBounds(bounds, 100), 250, new GoogleMapWrapper.CameraCallback() {
                @Override public void onFinish() {
                    cameraAnimating = false;
                }

                @Override public void onCancel() {
                    cameraAnimating = false;
                }
            });
        } catch (Exception e) {
            // Clears the flag so that a failed start does not block every later reframe.
            cameraAnimating = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        // Cleared here because the flag is static; otherwise a reframe cut off by the teardown
        // could leave a later instance unable to move the camera.
        cameraAnimating = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        handler = null;
    }
}
