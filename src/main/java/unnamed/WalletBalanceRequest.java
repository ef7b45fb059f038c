/*
 * Reads the wallet balance with a bodiless GET and parses it as WalletBalance. requiresAuth
 * returns true, and since nothing is stored, createCopy only passes the listeners on.
 */
package unnamed;

import com.global.foodpanda.android.data.models.account.WalletBalance;
import com.google.gson.reflect.TypeToken;

public class WalletBalanceRequest extends FoodpandaRequest<WalletBalance> {

 public WalletBalanceRequest(VisibilityListeners.VisibilityListener errorListener,
			ResponseListener<WalletBalance> listener) {
  super(Method.GET, ApiUrls.walletBalanceUrl(), null, listener, errorListener,
				new TypeToken<WalletBalance>() {
				}.getType());
 }

 @Override
 protected FoodpandaRequest<WalletBalance> createCopy() {
  return new WalletBalanceRequest(loadingListener, responseListener);
 }

 @Override
 protected boolean requiresAuth() {
  return true;
 }

 @Override
 protected int getMessageResId() {
  return 0;
 }

}
