/*
 * Requests reverse-geocoding results for a coordinate pair as a paged list of ReverseResponse
 * items. It uses the same URL builder as the area lookup, but with the flag set to true. The
 * coordinates are kept so that createCopy rebuilds the identical GET.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.reverseGeocoding.ReverseResponse;
import com.google.gson.reflect.TypeToken;

public class ReverseGeocodeRequest extends FoodpandaRequest<PagedResponse<ReverseResponse>> {

 private final double latitude;
 private final double longitude;

 public ReverseGeocodeRequest(double latitude, double longitude, VisibilityListeners.VisibilityListener errorListener,
			ResponseListener<PagedResponse<ReverseResponse>> listener) {
  super(Method.GET, ApiUrls.reverseGeocodingUrl(latitude, longitude, true), null, listener, errorListener,
				new TypeToken<PagedResponse<ReverseResponse>>() {
				}.getType());

  this.latitude = latitude;
  this.longitude = longitude;
 }

 @Override
 protected FoodpandaRequest<PagedResponse<ReverseResponse>> createCopy() {
  return new ReverseGeocodeRequest(latitude, longitude, loadingListener, responseListener);
 }

 @Override
 protected int getMessageResId() {
  // Shows the same loading message as the area lookup.
  return R.string.NEXTGEN_DOWNLOADING_AREA_DETAILS_LOADING;
 }

}
