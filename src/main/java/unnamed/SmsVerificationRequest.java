/*
 * Fetches the SMS verification state with a GET to the verification URL and parses it as a
 * Verification. It stores no arguments, so createCopy only passes the listeners on.
 */
package unnamed;

import com.global.foodpanda.android.data.models.smsVerification.Verification;
import com.google.gson.reflect.TypeToken;

public class SmsVerificationRequest extends FoodpandaRequest<Verification> {

 public SmsVerificationRequest(ResponseListener<Verification> listener, VisibilityListeners.VisibilityListener errorListener) {
  super(Method.GET, ApiUrls.verificationUrl(), null, listener, errorListener, new TypeToken<Verification>() {
  }.getType());
 }

 @Override
 protected FoodpandaRequest<Verification> createCopy() {
  return new SmsVerificationRequest(responseListener, loadingListener);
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
