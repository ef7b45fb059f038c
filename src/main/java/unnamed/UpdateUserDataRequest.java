/*
 * Posts user JSON to the customers URL and parses the reply as UserData. The body is the string
 * form of the JSON, taken in the constructor.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.account.UserData;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class UpdateUserDataRequest extends FoodpandaRequest<UserData> {

 /**
  * The caller's object itself is kept; changes made to it after construction appear only in bodies
  * built by createCopy.
  */
 private JSONObject userJson;

 public UpdateUserDataRequest(JSONObject userJson, ResponseListener<UserData> listener, VisibilityListeners.VisibilityListener errorListener) {
  super(Method.POST, ApiUrls.customersUrl(), userJson.toString(), listener, errorListener, new TypeToken<UserData>() {
  }.getType());

  this.userJson = userJson;
 }

 @Override
 protected FoodpandaRequest<UserData> createCopy() {
  return new UpdateUserDataRequest(userJson, responseListener, loadingListener);
 }

 @Override
 protected boolean forceAuth() {
  return true;
 }

 @Override
 protected int getMessageResId() {
  return R.string.NEXTGEN_SAVING_USER_INFORMATION;
 }

}
