/*
 * Sends a PUT to the status URL of one order with the body {"status_transition_action":"arrived"};
 * the Void type means no data is read back. The order id is stored so that createCopy rebuilds the
 * same URL.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderArrivedRequest extends FoodpandaRequest<Void> {

 private String orderId;

 public OrderArrivedRequest(String orderId, ResponseListener<Void> listener, VisibilityListeners.VisibilityListener errorListener) {
  super(Method.PUT, ApiUrls.orderStatusUrl(orderId), buildArrivedBody(), listener, errorListener, new TypeToken<Void>() {
  }.getType());

  this.orderId = orderId;
 }

 /**
  * The body is fixed; if put throws, the exception is logged and "{}" is sent instead.
  */
 private static String buildArrivedBody() {
  JSONObject object = new JSONObject();

  try {
   object.put("status_transition_action", "arrived");
  }
  catch (JSONException e) {
   Logger.logException(e.getMessage(), e);
  }

  return object.toString();
 }

 @Override
 protected FoodpandaRequest<Void> createCopy() {
  return new OrderArrivedRequest(orderId, responseListener, loadingListener);
 }

 @Override
 protected boolean forceAuth() {
  return true;
 }

 @Override
 protected int getMessageResId() {
  return 0;
 }

}
