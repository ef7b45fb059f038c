/*
 * Posts a JSON body holding the single flag only_mark_late to the delayed-order-status URL of one
 * order; the Void type means no data is read from the reply. The order id and flag are stored so
 * that createCopy rebuilds the same URL and body.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkOrderLateRequest extends FoodpandaRequest<Void> {

 private String orderId;
 private boolean onlyMarkLate;

 public MarkOrderLateRequest(String orderId, boolean onlyMarkLate, ResponseListener<Void> listener, VisibilityListeners.VisibilityListener errorListener) {
  super(Method.POST, ApiUrls.delayedOrderStatusUrl(orderId), buildLateBody(onlyMarkLate), listener, errorListener, new TypeToken<Void>() {
  }.getType());

  this.orderId = orderId;
  this.onlyMarkLate = onlyMarkLate;
 }

 /**
  * Gives {"only_mark_late":true} or {"only_mark_late":false}; if put throws, the exception is
  * logged and "{}" is sent instead.
  */
 private static String buildLateBody(boolean onlyMarkLate) {
  JSONObject object = new JSONObject();

  try {
   object.put("only_mark_late", onlyMarkLate);
  }
  catch (JSONException e) {
   Logger.logException(e.getMessage(), e);
  }

  return object.toString();
 }

 @Override
 protected FoodpandaRequest<Void> createCopy() {
  return new MarkOrderLateRequest(orderId, onlyMarkLate, responseListener, loadingListener);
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
