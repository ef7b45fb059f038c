/*
 * Searches the vendors of an area one page at a time. By default it chains a second request that
 * adds metadata before the listener sees anything. With withMetadata true, the parsed
 * VendorsResponse goes to a new VendorsWithMetadataRequest that shares this request's listeners.
 * With it false, the response is delivered directly through the base class.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.VendorsResponse;
import com.google.gson.reflect.TypeToken;

public class SearchVendorsRequest extends FoodpandaRequest {

 private boolean withMetadata = true;
 private int pageNumber;
 private Area area;

 public SearchVendorsRequest(Area area, VisibilityListeners.VisibilityListener errorListener, ResponseListener<VendorsResponse> listener,
			int pageNumber) {
  super(Method.GET, ApiUrls.vendorsUrl(area, pageNumber), null, listener, errorListener,
				new TypeToken<VendorsResponse>() {
				}.getType());

  this.pageNumber = pageNumber;
  this.area = area;
 }

 @Override
 public void beginRequest() {
  super.beginRequest();
 }

 @Override
 protected void deliverResponse(Object response) {
  onVendorsReceived((VendorsResponse) response);
 }

 protected void onVendorsReceived(VendorsResponse result) {
  if (withMetadata) {
   new VendorsWithMetadataRequest(area, result, loadingListener, responseListener).send();
  }
  else {
   super.deliverResponse(result);
  }
 }

 @Override
 protected FoodpandaRequest<VendorsResponse> createCopy() {
  return new SearchVendorsRequest(area, loadingListener, responseListener, pageNumber).withMetadata(withMetadata);
 }

 /**
  * Returns this, so it can follow the constructor in a chain, as createCopy does to carry the flag
  * into the copy.
  */
 public FoodpandaRequest<VendorsResponse> withMetadata(boolean withMetadata) {
  this.withMetadata = withMetadata;
  return this;
 }

 @Override
 protected int getMessageResId() {
  return R.string.NEXTGEN_SEARCHING_RESTAURANTS;
 }

}
