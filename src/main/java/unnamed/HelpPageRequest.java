/*
 * Loads help page content with a bodiless GET to the CMS authentication URL and parses it as a
 * HelpPage.
 */
package unnamed;

import com.global.foodpanda.android.data.models.HelpPage;
import com.google.gson.reflect.TypeToken;

public class HelpPageRequest extends FoodpandaRequest<HelpPage> {

 public HelpPageRequest(VisibilityListeners.VisibilityListener errorListener, ResponseListener<HelpPage> listener) {
  super(Method.GET, ApiUrls.cmsAuthenticationUrl(), null, listener, errorListener, new TypeToken<HelpPage>() {
  }.getType());
 }

 @Override
 protected FoodpandaRequest<HelpPage> createCopy() {
  return new HelpPageRequest(loadingListener, responseListener);
 }

 @Override
 protected int getMessageResId() {
  // 0 is never a valid Android resource id, so no message string is named for this request.
  return 0;
 }

}
