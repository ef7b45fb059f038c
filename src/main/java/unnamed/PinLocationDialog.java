/*
 * Full-screen dialog where the user places a pin on a map and confirms it. newInstance stores two
 * coordinate sets in the arguments. onViewCreated fetches polygons for the current coordinates'
 * index, and the response adds a VendorLocationMapFragment to the map container with this dialog
 * registered as its selection listener. Each selection replaces selectedLatLng, and the save
 * button passes the last one to the parent fragment's LatLngChangeListener before closing.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.PolygonMapper;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class PinLocationDialog extends BaseDialogFragment implements View.OnClickListener, LatLngSelectionListener {

    private View saveButton;

    /**
     * Null until the map reports a selection; the save button does nothing while it is null.
     */
    private LatLng selectedLatLng;
    private Coordinates currentCoordinates;
    private Coordinates customerCoordinates;

    private LatLngChangeListener changeListener;

    public static PinLocationDialog newInstance(Coordinates customerCoordinates, Coordinates currentCoordinates) {
        PinLocationDialog dialog = new PinLocationDialog();
        Bundle args = new Bundle();
        args.putParcelable("current_coordinates", currentCoordinates);
        args.putParcelable("customer_coordinates", customerCoordinates);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_map, container, false);
        saveButton = root.findViewById(R.id.save_pin);
        saveButton.setOnClickListener(this);

        if (getArguments() != null) {
            currentCoordinates = getArguments().getParcelable("current_coordinates");
            customerCoordinates = getArguments().getParcelable("customer_coordinates");
        }

        // The listener is taken only from the parent fragment. If the parent does not implement
        // the interface, changeListener stays null.
        if (getParentFragment() instanceof LatLngChangeListener) {
            changeListener = ((LatLngChangeListener) getParentFragment());
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // currentCoordinates was read from the arguments in onCreateView, which runs before this
        // method.
        PolygonRequest request = new PolygonRequest(currentCoordinates.getIndex(), polygonsCallback);
        request.prefetch().send();
    }

    ResponseListener<ArrayList<PolygonMapper>> polygonsCallback = new ResponseListener<ArrayList<PolygonMapper>>() {
        @Override
        public void onResponse(ArrayList<PolygonMapper> polygons) {
            showMap(polygons);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    private void showMap(ArrayList<PolygonMapper> polygons) {
        // The polygon response can arrive after the dialog is gone, so the map is added only while
        // attached. commitAllowingStateLoss lets the transaction go through even after state was
        // saved.
        if (isAdded() && !isDetached() && currentCoordinates != null) {
            VendorLocationMapFragment fragment = VendorLocationMapFragment.newInstance(polygons,
                    customerCoordinates, currentCoordinates, true);
            // The listener is registered through a static method on the map fragment class, not on
            // the new instance.
            VendorLocationMapFragment.setListener(this);
            getChildFragmentManager().beginTransaction().add(R.id.map_pinning, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on other views, and clicks on save before any pin is selected, are ignored.
        if (v.getId() == R.id.save_pin && selectedLatLng != null) {
            changeListener.onLatLngChanged(selectedLatLng);
            dismiss();
        }
    }

    @Override
    public void onLatLngSelected(LatLng latLng) {
        this.selectedLatLng = latLng;
    }

}
