/*
 * Fetches the vouchers offered for one vendor with a GET to that vendor's voucher URL and parses
 * them as PushVoucher items. The vendor id is kept so that createCopy asks for the same vendor;
 * forceAuth returns true.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.PushVoucher;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class VouchersRequest extends FoodpandaRequest<ArrayList<PushVoucher>> {

 private int vendorId;

 public VouchersRequest(int vendorId, VisibilityListeners.VisibilityListener errorListener, ResponseListener<ArrayList<PushVoucher>> listener) {
  super(Method.GET, ApiUrls.vouchersUrl(vendorId), null, listener, errorListener, new TypeToken<ArrayList<PushVoucher>>() {
  }.getType());

  this.vendorId = vendorId;
 }

 @Override
 protected FoodpandaRequest<ArrayList<PushVoucher>> createCopy() {
  return new VouchersRequest(vendorId, loadingListener, responseListener);
 }

 @Override
 protected boolean forceAuth() {
  return true;
 }

 @Override
 protected int getMessageResId() {
  return R.string.NEXTGEN_LOADING_VOUCHERS;
 }

}
