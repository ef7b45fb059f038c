/*
 * Fetches the signed-in customer's data with wallet and social login details included, optionally
 * adding a customer option to the URL. The request needs authentication, and createCopy rebuilds
 * it from the stored option and the same listeners.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.account.UserData;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

/**
 * Gets current user's data from API
 */
public class UserDataRequest extends FoodpandaRequest<UserData> {

    /**
     * Query parameter name that buildCustomersUrl adds when an option is given.
     */
    private static String customerOptionKey = "customer_option";
    private String customerOption;

    public UserDataRequest(final VisibilityListener loadingListener, final ResponseListener<UserData> responseListener, final String customerOption) {
        // The include query is appended after any customer option that buildCustomersUrl has
        // already added.
        super(Method.GET,
                ApiUrls.appendQuery(buildCustomersUrl(customerOption), "include=wallet,social_login"),
                null, responseListener, loadingListener, new TypeToken<UserData>() {}.getType());
        this.customerOption = customerOption;
    }

    /**
     * Static because it runs inside the super call, before the object is initialised, where
     * instance methods cannot be called. It appends with "&", so the base URL is expected to carry
     * a query already. Example: option "x" adds "&customer_option=x", and a null option leaves the
     * URL unchanged.
     */
    private static String buildCustomersUrl(String customerOption) {
        String url = ApiUrls.customersUrl();
        if (customerOption != null) {
            url += ("&" + customerOptionKey + "=" + customerOption);
        }
        return url;
    }

    @Override
    protected FoodpandaRequest<UserData> createCopy() {
        return new UserDataRequest(loadingListener, responseListener, customerOption);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DOWNLOADING_USER_DATA_LOADING;
    }

}
