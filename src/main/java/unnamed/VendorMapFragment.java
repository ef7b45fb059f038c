/*
 * Shows one vendor location as a marker on a map, inside a frame that can report touches. A
 * factory stores the name, latitude and longitude in the arguments; onViewCreated reads them back
 * and requests the map, and onMapReady places the marker, jumps the camera to zoom 10 and then
 * animates to zoom 15 over two seconds. TouchInterceptLayout wraps the map view and calls the
 * static Refreshable on each finger down when notifyOnTouch is set. The lifecycle steps catch
 * exceptions and show a map-problem message instead of failing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class VendorMapFragment extends BaseMapFragment implements MapReadyCallback {

    private static int DEFAULT_ZOOM = 10;
    /**
     * Evaluates to 15, five levels above the starting zoom.
     */
    private static int CAMERA_ZOOM = DEFAULT_ZOOM + 5;
    private static int ANIMATION_DURATION_MS = 2000;
    private GoogleMapWrapper map;
    private static LatLngSelectionListener mapSession;
    private double latitude = 0;
    private double longitude = 0;
    private LatLng position;
    private MarkerOptions marker;
    private static String KEY_LATITUDE = "vendor_latitude";
    private static String KEY_LONGITUDE = "vendor_longitude";
    private static String KEY_NAME = "vendor_name";
    /**
     * These two are static, so the listener and the touch flag are shared by every instance; the
     * latest call to setMapEventListener or to the Coordinates factory sets them.
     */
    private static Refreshable mapEventListener;
    private static boolean notifyOnTouch;

    public static void setMapEventListener(Refreshable listener) {
        mapEventListener = listener;
    }

    public class TouchInterceptLayout extends FrameLayout {

        public TouchInterceptLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            final int action = ev.getActionMasked();
            // Only a first finger or an added finger triggers a refresh, not moves; the event is
            // still passed to super so the map keeps its gestures.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                if (notifyOnTouch && mapEventListener != null) {
                    mapEventListener.refresh();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    public static VendorMapFragment newInstance(Vendor vendor) {
        VendorMapFragment frag = new VendorMapFragment();

        Bundle data = new Bundle();
        data.putString(KEY_NAME, vendor.name);
        // A missing latitude or longitude is stored as 0.0; a longitude of 0 then keeps
        // onViewCreated from requesting the map.
        data.putDouble(KEY_LATITUDE, vendor.getLatitude() == null ? 0.0 : vendor.getLatitude());
        data.putDouble(KEY_LONGITUDE, vendor.getLongitude() == null ? 0.0 : vendor.getLongitude());

        frag.setArguments(data);
        return frag;
    }

    public static VendorMapFragment newInstance(Coordinates vendor, boolean needAnListener) {
        VendorMapFragment frag = new VendorMapFragment();

        Bundle data = new Bundle();
        // This sets the static flag for all instances; the Vendor factory leaves it as it was.
        notifyOnTouch = needAnListener;
        data.putString(KEY_NAME, vendor.getTitle());
        data.putDouble(KEY_LATITUDE, vendor.getLatitude());
        data.putDouble(KEY_LONGITUDE, vendor.getLongitude());

        frag.setArguments(data);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstance) {

        try {
            super.onCreate(savedInstance);
        } catch (Exception e) {
            ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_MAP_ISSUE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view is placed inside a transparent, full-size frame so that dispatchTouchEvent
        // sees each touch before the map does.
        TouchInterceptLayout mapHolder = new TouchInterceptLayout(getActivity());
        mapHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT));
        mapHolder.setBackgroundResource(android.R.color.transparent);

        try {
            View view = super.onCreateView(inflater, mapHolder, savedInstanceState);
            // A view can have only one parent, so if super attached it elsewhere it is detached
            // before being added here.
            if (view != null && view.getParent() != null && view.getParent() != mapHolder) {
                ((ViewGroup) view.getParent()).removeView(view);
                mapHolder.addView(view);
            } else {
                mapHolder.addView(view);
            }
        } catch (Exception e) {
            ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_MAP_ISSUE);
        }
        return mapHolder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);

            if (getArguments() != null) {
                latitude = getArguments().getDouble(KEY_LATITUDE);
                longitude = getArguments().getDouble(KEY_LONGITUDE);
            }
            // A longitude of exactly 0 counts as no location, so no map is requested and no marker
            // appears; latitude is not checked.
            if (longitude != 0) {
                getMapAsync(this);
            }

        } catch (Exception e) {
            ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_MAP_ISSUE);
        }
    }

    @Override
    public void onMapReady(GoogleMapWrapper googleMap) {
        map = googleMap;

        if (map != null){
            position = new LatLng(latitude, longitude);
            // The camera first jumps without animation to the marker at zoom 10, then animates to
            // zoom 15 over 2000 ms, which gives a zoom-in effect.
            CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(position, DEFAULT_ZOOM);
            marker = new MarkerOptions();
            BitmapDescriptor icon = MarkerIconFactory.fromResource(R.drawable.pointer);

            // If the pointer icon cannot be loaded, the marker keeps the default icon.
            if (icon != null)
                marker.position(position).icon(icon);
            else
                marker.position(position);

            map.addMarker(marker);

            map.moveCamera(CameraUpdates.newCameraPosition(cameraPosition));
            map.animateCamera(CameraUpdates.zoomTo(CAMERA_ZOOM), ANIMATION_DURATION_MS, null);

            // The map toolbar and zoom buttons are hidden.
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapSession = null;
    }
}
