/*
 * Shows a map with a courier marker and a customer marker, and moves the courier smoothly to each
 * new position given to the static moveCourierTo. All state except customerCoordinates sits in
 * static fields, so the map, markers and camera state are shared by every instance and reachable
 * from moveCourierTo. onViewCreated reads the arguments and requests the map, and onMapReady then
 * places both markers and frames them. While the courier moves, the camera is reframed around the
 * courier and the customer unless the user is touching the map; two seconds after a touch ends,
 * the camera is animated back to the last framed position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Coordinates;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

public class TrackingMapFragment extends BaseMapFragment implements MapReadyCallback {

    private static GoogleMapWrapper map;
    private static Coordinates packageCoordinates;
    private Coordinates customerCoordinates;
    private static MapMarker courierMarker;
    private static MapMarker customerMarker;
    private static LatLng lastPosition;
    private static boolean userInteracting;
    private static CameraPosition lastCamera;
    /**
     * These are the delay from the end of a touch to the camera reset and the length of every
     * camera animation here, both in milliseconds.
     */
    private static int resetDelayMs = 2000;
    private static int animDurationMs = 250;
    private static Handler handler;
    private static Runnable resetRunnable;
    /**
     * This is the identity of the newest marker animation; a running loop that sees a different
     * object stops.
     */
    private static Object animationToken;
    /**
     * This stays set while a route reframe is animating, so marker frames don't start overlapping
     * camera animations.
     */
    private static boolean cameraAnimating;

    public static TrackingMapFragment newInstance(String vendor, Coordinates packageCoords, Coordinates restaurantCoords, Coordinates customerCoords) {
        Bundle args = new Bundle();
        args.putParcelable("package_coordinates", packageCoords);
        args.putParcelable("restaurant_coordinates", restaurantCoords);
        args.putParcelable("customer_coordinates", customerCoords);
        args.putString("vendor", vendor);

        TrackingMapFragment mapsFragment = new TrackingMapFragment();
        mapsFragment.setArguments(args);
        return mapsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler and the reset task are created for each view; onDestroy sets them to null,
        // after which touches and scheduleReset post nothing.
        handler = new Handler();
        resetRunnable = new Runnable() {
            @Override public void run() {
                if (map != null) {
                    MapCameraUpdate update = CameraUpdates.newCameraPosition(lastCamera);
                    // userInteracting is raised during the reset animation so that marker frames
                    // don't reframe over it, and it is cleared only when the animation finishes.
                    userInteracting = true;
                    map.animateCamera(update, animDurationMs, new GoogleMapWrapper.CameraCallback() {
                        @Override public void onFinish() {
                            userInteracting = false;
                        }

                        @Override public void onCancel() {
                        }
                    });
                }
            }
        };

        TouchFrameLayout frameLayout = new TouchFrameLayout(getActivity());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundResource(android.R.color.transparent);

        try {
            View mapsView = super.onCreateView(inflater, frameLayout, savedInstanceState);

            // A View can have only one parent, so a map view already attached elsewhere is
            // detached before it is added to the touch layout; addView would throw otherwise.
            if (mapsView != null && mapsView.getParent() != null && mapsView.getParent() != frameLayout) {
                ((ViewGroup) mapsView.getParent()).removeView(mapsView);
                frameLayout.addView(mapsView);
            } else {
                frameLayout.addView(mapsView);
            }
        } catch (Exception e) {
            // If the base class fails to build the map, a message is shown and the empty touch
            // layout is still returned.
            ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_MAP_ISSUE);
        }

        // Observe map touch events
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read arguments
        Bundle args = getArguments();
        if (args != null) {
            // The package coordinates give the courier's starting point; onMapReady also needs
            // customerCoordinates whenever package coordinates exist.
            packageCoordinates = args.getParcelable("package_coordinates");
            customerCoordinates = args.getParcelable("customer_coordinates");

            // This is last position of the package
            if (packageCoordinates != null) {
                lastPosition = new LatLng(packageCoordinates.getLatitude(), packageCoordinates.getLongitude());
            }
        }

        // The map arrives later in onMapReady; until then map is null and moveCourierTo does
        // nothing.
        getMapAsync(this);
    }

    /**
     * This needs the courier marker, which onMapReady creates only when package coordinates were
     * given. It must be called on a thread with a Looper, because animateMarker creates a Handler
     * there.
     */
    public static void moveCourierTo(Coordinates coordinates) {
        if (map != null) {
            animateMarker(new LatLng(coordinates.getLatitude(), coordinates.getLongitude()), false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is null if it never became ready.
        if (map != null) {
            map.release();
        }
        // Clearing the shared map turns later moveCourierTo calls and reset runs into no-ops;
        // cameraAnimating is reset so a new map can reframe.
        map = null;
        cameraAnimating = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetRunnable = null;
        handler = null;
    }

    private static void animateMarker(final LatLng toPosition, final boolean hideMarker) {
        // Each call starts its own animation loop. A newer call stops the older loop.
        final Object token = new Object();
        animationToken = token;
        final android.os.Handler handler = new android.os.Handler();
        final long start = SystemClock.uptimeMillis();
        MapProjection proj = map.getProjection();
        // The start is the marker's current position, converted to screen pixels and back through
        // the projection, so a move that interrupts another one continues from where the marker
        // currently is.
        final LatLng startLatLng = proj.fromScreenLocation(proj.toScreenLocation(courierMarker.getPosition()));
        // Every move lasts 10000 ms whatever the distance, advanced in frames posted 16 ms apart,
        // which is about 625 frames.
        final long duration = 10000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (animationToken != token) {
                    return;
                }
                long elapsed = SystemClock.uptimeMillis() - start;
                // The linear interpolator passes the ratio through unchanged, so t is the elapsed
                // fraction. Example: at 2500 ms, t is 0.25 and each coordinate is 0.25 of the
                // target plus 0.75 of the start.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                courierMarker.setPosition(new LatLng(lat, lng));

                // The customer bounds hold a single point, so they almost never contain the
                // courier, and the camera reframes whenever no reframe is running and the user
                // is not touching the map.
                if (!userInteracting && !customerBounds().contains(courierMarker.getPosition())) {
                    animateToRoute();
                }

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // Once t reaches 1 the loop stops posting and sets the final visibility;
                    // moveCourierTo always passes false, which leaves the marker visible.
                    if (hideMarker) {
                        courierMarker.setVisible(false);
                    } else {
                        courierMarker.setVisible(true);
                    }
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMapWrapper googleMap) {
        map = googleMap;

        if (packageCoordinates != null) {
            lastPosition = new LatLng(packageCoordinates.getLatitude(), packageCoordinates.getLongitude());
            LatLng customer = new LatLng(customerCoordinates.getLatitude(), customerCoordinates.getLongitude());
            // The courier drawable is scaled to a 100 by 100 pixel bitmap, without filtering,
            // before it becomes the marker icon.
            Bitmap courierIconBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.courier)).getBitmap();
            Bitmap courierIconBmp = Bitmap.createScaledBitmap(courierIconBitmap, 100, 100, false);
            BitmapDescriptor customerIcon = MarkerIconFactory.fromResource(R.drawable.order_placed_client_2);
            BitmapDescriptor courierIcon = MarkerIconFactory.fromBitmap(courierIconBmp);
            MarkerOptions courierOptions = new MarkerOptions()
                    .position(lastPosition)
                    .icon(courierIcon);
            MarkerOptions customerOptions = new MarkerOptions()
                    .position(customer)
                    .icon(customerIcon);

            map.setZoom(16f);
            MapUiSettings uiSettings = map.getUiSettings();
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setScrollGesturesEnabled(true);
            // Zoom and scroll gestures stay on, so the user can pan, and the touch layout detects
            // that; rotation is turned off.
            uiSettings.setRotateGesturesEnabled(false);

            customerMarker = map.addMarker(customerOptions);
            courierMarker = map.addMarker(courierOptions);
            // A z-index above the customer marker's default draws the courier on top when the two
            // overlap.
            courierMarker.setZIndex(1.5f);

            // Moves the camera without animation so both markers fit, and records that position as
            // the reset target.
            frameRoute();
        }
    }

    private static LatLngBounds customerBounds() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        bounds.include(customerMarker.getPosition());
        return bounds.build();
    }

    /**
     * These are the smallest bounds holding both the courier and the customer; the camera updates
     * add 100 pixels of padding around them.
     */
    private static LatLngBounds routeBounds() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        bounds.include(courierMarker.getPosition());
        bounds.include(customerMarker.getPosition());
        return bounds.build();
    }

    private static void scheduleReset() {
        if (handler != null) {
            // Each touch end posts another reset; a new ACTION_DOWN or ACTION_MOVE removes all the
            // pending ones.
            handler.postDelayed(resetRunnable, resetDelayMs);
        }
    }

    private static void animateToRoute() {
        // This is skipped while a reframe runs, so the per-frame calls start at most one camera
        // animation at a time.
        if (map != null && !cameraAnimating) {
            cameraAnimating = true;
            final MapCameraUpdate update = CameraUpdates.newLatLngBounds(routeBounds(), 100);
            map.animateCamera(update, animDurationMs, new GoogleMapWrapper.CameraCallback() {
                @Override public void onFinish() {
                    cameraAnimating = false;
                    if (map != null) {
                        // After the animation, the camera is set to the same update again and its
                        // position is saved, which makes that framing the target of the next
                        // reset. A cancelled reframe saves nothing.
                        map.moveCamera(update);
                        lastCamera = map.getCameraPosition();
                    }
                }

                @Override public void onCancel() {
                    cameraAnimating = false;
                }
            });
        }
    }

    private static void frameRoute() {
        if (map != null) {
            LatLngBounds bounds = routeBounds();
            map.moveCamera(CameraUpdates.newLatLngBounds(bounds, 100));
            lastCamera = map.getCameraPosition();
        }
    }

    /**
     * Pauses the camera reset while the map is touched and schedules it again once the touch ends.
     */
    public class TouchFrameLayout extends FrameLayout {

        public TouchFrameLayout(Context context) {
            super(context);
        }

        /**
         * DOWN and MOVE pause reframing and cancel any pending reset; UP, OUTSIDE and
         * BUTTON_RELEASE schedule one. Example: lifting a finger posts the reset, which fires 2000
         * ms later and clears userInteracting when its 250 ms animation finishes.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch(ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    userInteracting = true;
                    if (handler != null) {
                        handler.removeCallbacks(resetRunnable);
                    }
                    break;
                }

                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_BUTTON_RELEASE: {
                    scheduleReset();
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    scheduleReset();
                    break;
                }
            }

            // Every event still reaches the map through normal dispatch; this layout only watches
            // the events.
            return super.dispatchTouchEvent(ev);
        }
    }
}
