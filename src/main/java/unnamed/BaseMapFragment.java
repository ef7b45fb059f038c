package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import stubs.maps.MapRendererView;

/**
 * A fragment that shows a map. Its view is the map view; getMapAsync hands the map over once the
 * view exists, on the main thread.
 */
public class BaseMapFragment extends Fragment {

    private GoogleMapWrapper map;
    /**
     * Callbacks that asked before the view existed; they are handed the map, in order, once
     * onCreateView makes it.
     */
    private final List<MapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapRendererView mapView = new MapRendererView(inflater.getContext());
        map = new GoogleMapWrapper(mapView);
        for (MapReadyCallback callback : pendingCallbacks) {
            // Delivery is posted, so callbacks run after the view is returned, never inside
            // onCreateView.
            deliver(callback);
        }
        pendingCallbacks.clear();
        return mapView;
    }

    public void getMapAsync(MapReadyCallback callback) {
        if (map == null) {
            pendingCallbacks.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final MapReadyCallback callback) {
        // Captured now so the posted check can tell whether the map was replaced or cleared in the
        // meantime.
        final GoogleMapWrapper readyMap = map;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A view destroyed before the post runs has no map to hand over.
                if (map == readyMap) {
                    callback.onMapReady(readyMap);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Later getMapAsync calls wait for the next view, and deliveries of the old map still
        // queued are dropped.
        map = null;
    }
}
