/*
 * Posts an order as JSON to the guest order URL and parses the reply as a CheckoutResponse;
 * requiresAuth returns true for this request.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.CheckoutResponse;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class CreateOrderRequest extends FoodpandaRequest<CheckoutResponse> {

 private JSONObject orderJson;

 public CreateOrderRequest(JSONObject orderJson, ResponseListener<CheckoutResponse> listener, VisibilityListeners.VisibilityListener errorListener) {
  // The body is the string form of orderJson at construction time; createCopy serializes the same
  // stored object again, so any later change to it reaches only the copies.
  super(Method.POST, ApiUrls.guestOrderUrl(), orderJson.toString(), listener, errorListener, new TypeToken<CheckoutResponse>() {
  }.getType());

  this.orderJson = orderJson;
 }

 @Override
 protected FoodpandaRequest<CheckoutResponse> createCopy() {
  return new CreateOrderRequest(orderJson, responseListener, loadingListener);
 }

 @Override
 protected boolean requiresAuth() {
  return true;
 }

 @Override
 protected int getMessageResId() {
  return R.string.NEXTGEN_CREATING_ORDER;
 }

}
