/*
 * Shows a vendor's location and lets the user place a pin, limited to the delivery polygons when
 * any are given. newInstance puts the coordinates and polygons into the arguments, onViewCreated
 * reads them and asks for the map, and onMapReady picks the first pin, sets the camera, draws the
 * polygons and sets gestures by the static editable flag. moveMarker replaces the pin and reports
 * each chosen point to the static listener. The static fields are shared by every instance, and
 * the one tracked as current clears them in onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.PolygonMapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class VendorLocationMapFragment extends BaseMapFragment implements MapReadyCallback {

    /**
     * Set by newInstance rather than stored in the arguments, so the latest newInstance call
     * decides this for every instance.
     */
    private static boolean editable;
    /**
     * The single pin on the map; moveMarker removes it and adds a new one each time.
     */
    private MapMarker marker;

    /**
     * Static, so every instance shares this list; the latest arguments replace it and onDestroy
     * of the latest instance resets it.
     */
    private static List<PolygonMapper> polygons = new ArrayList<>();
    /**
     * The instance whose onCreate ran last; only that instance resets the static state in
     * onDestroy.
     */
    private static VendorLocationMapFragment current;
    private MarkerOptions markerOptions;
    private GoogleMapWrapper map;
    /**
     * The first pin picked in onMapReady; map clicks move the pin through moveMarker without
     * changing this field.
     */
    private LatLng selectedLatLng;
    private static LatLngSelectionListener listener;
    private double vendorLatitude = 0d;
    private double vendorLongitude = 0d;
    private Coordinates customerCoordinates;
    private final List<MapPolygon> polygonOverlays = new ArrayList<>();

    public static void setListener(LatLngSelectionListener listener) {
        VendorLocationMapFragment.listener = listener;
    }

    public static VendorLocationMapFragment newInstance(ArrayList<PolygonMapper> polygonMappers,
                                                        Coordinates coordinates,
                                                        Coordinates vendorInfo,
                                                        boolean editable) {
        VendorLocationMapFragment fragment = new VendorLocationMapFragment();
        Bundle args = new Bundle();
        VendorLocationMapFragment.editable = editable;
        args.putString("vendor_name", vendorInfo.getTitle());
        args.putParcelable("customer_coordinates", coordinates);
        args.putDouble("vendor_latitude", vendorInfo.getLatitude());
        args.putDouble("vendor_longitude", vendorInfo.getLongitude());
        args.putParcelableArrayList("polygons_list", polygonMappers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate, so the instance counts as current even when that call
        // throws and the error message is shown.
        current = this;
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            ViewUtils.showStringResource(
                    getActivity(),
                    R.string.NEXTGEN_MAP_ISSUE
            );
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            if (getArguments() != null) {
                vendorLatitude = getArguments().getDouble("vendor_latitude");
                vendorLongitude = getArguments().getDouble("vendor_longitude");
                customerCoordinates = getArguments().getParcelable("customer_coordinates");
                if (getArguments().containsKey("polygons_list")) {
                    polygons = getArguments().getParcelableArrayList("polygons_list");
                }
            }
            // getDouble returns 0 when the key is missing, so without a vendor longitude no map is
            // requested and onMapReady never runs.
            if (vendorLongitude != 0d) {
                getMapAsync(this);
            }
        } catch (Exception e) {
            ViewUtils.showStringResource(
                    getActivity(),
                    R.string.NEXTGEN_MAP_ISSUE
            );
        }
    }

    private boolean hasPolygons() {
        return polygons != null && !polygons.isEmpty();
    }

    @Override
    public void onMapReady(GoogleMapWrapper googleMap) {
        this.map = googleMap;
        if (map != null) {
            if (customerCoordinates != null) {
                LatLng customerLatLng = new LatLng(customerCoordinates.getLatitude(), customerCoordinates.getLongitude());
                // With polygons, a customer inside one gets the pin; a customer outside all of
                // them falls back to the vendor. With no polygons, the customer point is used as
                // given.
                if (hasPolygons()) {
                    if (isInsidePolygons(customerLatLng)) {
                        selectedLatLng = customerLatLng;
                    } else {
                        selectedLatLng = new LatLng(vendorLatitude, vendorLongitude);
                    }
                } else {
                    selectedLatLng = customerLatLng;
                }
            }
            else {
                selectedLatLng = new LatLng(vendorLatitude, vendorLongitude);
            }
            CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(selectedLatLng, 11f);
            BitmapDescriptor markerIcon = MarkerIconFactory.fromResource(R.drawable.pointer);
            if (markerIcon != null) {
                // markerOptions must exist before moveMarker, which places the pin from it.
                markerOptions = new MarkerOptions().position(selectedLatLng).icon(markerIcon);
            } else {
                markerOptions = new MarkerOptions().position(selectedLatLng);
            }
            moveMarker(selectedLatLng);
            this.map.moveCamera(CameraUpdates.newCameraPosition(cameraPosition));

            // The camera is placed at zoom 11 around the pin, then zooms to 16 over 2000 ms.
            this.map.animateCamera(CameraUpdates.zoomTo(16f), 2000, null);

            MapUiSettings uiSetting = this.map.getUiSettings();
            addPolygonOverlays();
            if (editable) {
                uiSetting.setZoomControlsEnabled(true);
                uiSetting.setScrollGesturesEnabled(true);
                uiSetting.setZoomGesturesEnabled(true);
                this.map.setOnMapClickListener(new GoogleMapWrapper.MapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Clicks follow the same rule as the first pin: outside every polygon the
                        // pin stays put and an error message is shown.
                        if (hasPolygons()) {
                            if (isInsidePolygons(latLng)) {
                                moveMarker(latLng);
                            } else {
                                ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_PLEASE_PIN_ERROR);
                            }
                        } else {
                            moveMarker(latLng);
                        }
                    }
                });
            } else {
                uiSetting.setAllGesturesEnabled(false);
                uiSetting.setZoomGesturesEnabled(false);
                uiSetting.setZoomControlsEnabled(false);
                uiSetting.setScrollGesturesEnabled(false);
            }
        }
    }

    // True when the point lies inside at least one of the delivery polygons.
    private boolean isInsidePolygons(LatLng latLng) {
        boolean isInsidePolygon = false;

        // Checks every polygon with no early exit; an empty list gives false, though callers check
        // hasPolygons first.
        for (PolygonMapper polygonMapper : polygons) {
            if (GeoUtils.containsLocation(latLng, polygonMapper.getPoints(), false)) {
                isInsidePolygon = true;
            }
        }
        return isInsidePolygon;
    }

    private void moveMarker(LatLng latLng) {
        if (marker != null) {
            marker.remove();
        }
        // One MarkerOptions object is reused, so its position always holds the last point placed.
        markerOptions.position(latLng);
        marker = map.addMarker(markerOptions);
        if (listener != null) {
            // Also called from onMapReady, so the listener hears about the first pin without any
            // click.
            listener.onLatLngSelected(latLng);
        }
    }

    private void addPolygonOverlays() {
        // Skipped when polygons is null, which can happen when the arguments hold a null list.
        if (hasPolygons()) {
            for (PolygonMapper polygonMapper : polygons) {
                PolygonOptions options = new PolygonOptions();
                for (LatLng latLng : polygonMapper.getPoints()) {
                    options.add(latLng);
                }

                MapPolygon polygon =
                        map.addPolygon(options.strokeColor(ContextCompat.getColor(getContext(), R.color.black_alpha_60)).fillColor(ContextCompat.getColor(getContext(), R.color.grey_alfa)));
                // Each polygon is drawn with the same stroke and fill colors, and the returned
                // overlay is stored in polygonOverlays.
                polygonOverlays.add(polygon);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // When this is the latest instance, resets the static state so later instances start
        // empty and the listener is not kept after this fragment is gone.
        if (current == this) {
            current = null;
            listener = null;
            polygons = new ArrayList<>();
        }
    }
}
