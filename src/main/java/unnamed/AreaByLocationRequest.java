/*
 * Fetches the paged list of areas for a coordinate pair with a GET to the reverse-geocoding URL,
 * built with its flag set to false. The latitude and longitude are stored so that createCopy can
 * rebuild the same URL.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.google.gson.reflect.TypeToken;

public class AreaByLocationRequest extends FoodpandaRequest<PagedResponse<Area>> {

 private final double latitude;
 private final double longitude;

 public AreaByLocationRequest(double latitude, double longitude, VisibilityListeners.VisibilityListener errorListener,
			ResponseListener<PagedResponse<Area>> listener) {
  super(Method.GET, ApiUrls.reverseGeocodingUrl(latitude, longitude, false), null, listener, errorListener, new TypeToken<PagedResponse<Area>>() {
  }.getType());

  this.latitude = latitude;
  this.longitude = longitude;
 }

 @Override
 protected FoodpandaRequest<PagedResponse<Area>> createCopy() {
  // The stored visibility listener goes back into the constructor's error-listener slot, so the
  // copy reports to the same two listeners.
  return new AreaByLocationRequest(latitude, longitude, loadingListener, responseListener);
 }

 @Override
 protected int getMessageResId() {
  return R.string.NEXTGEN_DOWNLOADING_AREA_DETAILS_LOADING;
 }

}
