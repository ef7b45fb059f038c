/*
 * Callback with one method that receives a changed LatLng position.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngChangeListener {

    void onLatLngChanged(LatLng latLng);

}
