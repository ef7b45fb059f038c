/*
 * Callback with one method that receives a selected LatLng position.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngSelectionListener {
    void onLatLngSelected(LatLng latLng);
}
