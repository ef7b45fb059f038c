/*
 * Loads one vendor by id within an area. A vendor that is found goes to a VendorDetailsRequest
 * sharing this request's listeners, so the listener receives the vendor only after its metadata
 * has been added. A null vendor is delivered as null at once.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.google.gson.reflect.TypeToken;

public class VendorByIdRequest extends FoodpandaRequest {

 private int vendorId;
 private Area area;

 public VendorByIdRequest(int vendorId, Area area, VisibilityListeners.VisibilityListener errorListener, ResponseListener<Vendor> listener) {
  super(Method.GET, ApiUrls.vendorUrl(vendorId, area), null, listener, errorListener, new TypeToken<Vendor>() {
  }.getType());

  this.vendorId = vendorId;
  this.area = area;
 }

 @Override
 protected void deliverResponse(Object response) {
  onVendorReceived((Vendor) response);
 }

 protected void onVendorReceived(Vendor vendor) {

  if (vendor != null) {
   new VendorDetailsRequest(vendor, area, loadingListener, responseListener).send();
   // The chained request now handles delivery, so this one is marked finished without delivering
   // anything itself.
   notifyFinished();
  }
  else {
   super.deliverResponse((Vendor) null);
  }
 }

 @Override
 protected FoodpandaRequest<Vendor> createCopy() {
  return new VendorByIdRequest(vendorId, area, loadingListener, responseListener);
 }

 @Override
 protected int getMessageResId() {
  return R.string.NEXTGEN_DOWNLOADING_RESTAURANT;
 }

}
