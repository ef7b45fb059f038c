/*
 * Posts an email address, wrapped as {"email":...}, to the email check URL and parses the reply as
 * EmailDetails. The address is kept so that createCopy rebuilds the same body.
 */
package unnamed;

import com.global.foodpanda.android.data.models.checkout.EmailDetails;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmailRequest extends FoodpandaRequest<EmailDetails> {

 private String email;

 public UpdateEmailRequest(String email, ResponseListener<EmailDetails> listener, VisibilityListeners.VisibilityListener errorListener) {
  super(Method.POST, ApiUrls.emailCheckUrl(), buildEmailBody(email), listener, errorListener, new TypeToken<EmailDetails>() {
  }.getType());

  this.email = email;
 }

 /**
  * Wraps the email in a JSON object. A JSON error leaves "{}".
  */
 private static String buildEmailBody(String email) {
  JSONObject object = new JSONObject();

  try {
   // In org.json, putting a null value removes the key, so a null email also yields "{}".
   object.put("email", email);
  }
  catch (JSONException e) {
   Logger.logException(e.getMessage(), e);
  }

  return object.toString();
 }

 @Override
 protected FoodpandaRequest<EmailDetails> createCopy() {
  return new UpdateEmailRequest(email, responseListener, loadingListener);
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
