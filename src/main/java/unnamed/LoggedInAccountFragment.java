/*
 * Shows and edits the logged-in customer's account: profile form, newsletter opt-in with a city,
 * wallet credits and a change-password entry. The view first shows cached user data from
 * CustomerSession; fetchUserData then reloads it, and its callback stores the result, requests the
 * wallet balance and refreshes the checkbox and form. The edit and apply buttons toggle edit mode,
 * and leaving it sends the form when valid and, if the checkbox changed, either a subscribe
 * request with email and city or an unsubscribe request. Newsletter successes persist through
 * saveUserData, which also clears the current cart's address and metadata. Finding the session
 * logged out on start, or after a failed profile update, triggers logout.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.CheckableImageView;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.account.BaseAccountView;
import com.global.foodpanda.android.custom.views.account.UserFormView;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.account.WalletBalance;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.net.base.ApiError;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggedInAccountFragment extends TitledFragment implements View.OnClickListener, CitySelectionListener {

    private FoodPandaTextView cityButton;
    /**
     * City sent with a newsletter subscription; it starts as the country data's effective city and
     * is replaced by onCitySelected.
     */
    private City city;
    private View constraintContainer;
    private UserFormView userForm;
    private View editButton, applyButton, walletLayout, changePasswordButton;
    private CheckableImageView newsletterCheckBox;
    private FoodPandaTextView creditsBalanceView, creditsValueView;
    private CountryLocalData localData;
    private UserData userData;
    /**
     * Set by the checkbox listener in edit mode and reset in exitEditMode, so the newsletter is
     * sent at most once per edit.
     */
    private boolean newsletterChanged = false;
    /**
     * Subscribe response: shows the server text, marks the user subscribed, saves and hides the
     * city button. Errors are ignored.
     */
    private final ResponseListener<String> newsletterCallback = new ResponseListener<String>() {
        @Override
        public void onSuccess(String response) {
            ViewUtils.showToast(getActivity(), response);
            userData = CustomerSession.getUserData();
            userData.setNewsletterSubscribed(true);
            saveUserData(userData);
            hideCityButton();
        }

        @Override
        public void onError(VolleyError error) {
        }
    };
    /**
     * Unsubscribe response: shows the server text and saves the user as not subscribed. Errors are
     * ignored.
     */
    private final ResponseListener<String> emailCallback = new ResponseListener<String>() {
        @Override
        public void onSuccess(String response) {
            ViewUtils.showToast(getActivity(), response);
            userData = CustomerSession.getUserData();
            userData.setNewsletterSubscribed(false);
            saveUserData(userData);
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    @Override
    public void onCitySelected(City mCity) {
        city = mCity;
        cityButton.setText(city.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not run and the logout item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.fragment_account_logged_in, parent, false);

        localData = CustomerSession.getCountryDataOrDefault().copy();
        if(localData != null) {
            city = localData.getEffectiveCity();
        }
        constraintContainer = rootView.findViewById(R.id.constraint_container);
        userForm = (UserFormView) rootView.findViewById(R.id.userDataFields);
        editButton = rootView.findViewById(R.id.edit);
        editButton.setOnClickListener(this);
        applyButton = rootView.findViewById(R.id.apply);
        applyButton.setOnClickListener(this);
        cityButton = (FoodPandaTextView) rootView.findViewById(R.id.city_button);
        walletLayout = (rootView.findViewById(R.id.walletLayout));
        changePasswordButton = rootView.findViewById(R.id.changePassword);
        changePasswordButton.setOnClickListener(this);
        newsletterCheckBox = (CheckableImageView) rootView.findViewById(R.id.checkBoxNewsletter);
        creditsBalanceView = (FoodPandaTextView) rootView.findViewById(R.id.creditsBalance);
        creditsValueView = (FoodPandaTextView) rootView.findViewById(R.id.creditsValue);

        // exitEditMode makes this same call and enterEditMode calls updateFieldStates instead, so
        // the fields start as they are after leaving edit mode.
        BaseAccountView.refreshFieldStates((ViewGroup) rootView, getActivity());

        // Cached data fills the checkbox and password button at once; the fetches below update
        // them later through their callbacks.
        userData = CustomerSession.getUserData();
        updateNewsletterCheckbox(userData);
        fetchUserData();
        fetchWalletBalance();
        setChangePasswordVisible(userData.hasPassword());

        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (userForm != null) {
            // Loads the form's values again once saved view state has been restored.
            userForm.refreshValues();
        }
    }

    /**
     * On success the returned user replaces the session copy and the form reloads from it. On
     * error the screen logs out if the session ended, and per-field customer errors are shown on
     * their views.
     */
    final private ResponseListener<UserData> userUpdateCallback = new ResponseListener<UserData>() {
        @Override
        public void onSuccess(UserData userData) {
            CustomerSession.setUserData(userData);
            userForm.refreshValues();
            TrackingHelper.storeUserData(userData);
            ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_CHANGES_SAVED);
        }

        @Override
        public void onError(VolleyError error) {
            if (!CustomerSession.isLoggedIn()) {
                performLogout();
            }

            if (error instanceof ApiError) {
                ApiError apiError = (ApiError) error;
                if (apiError.getCustomerErrors() != null) {
                    BaseAccountView.applyErrors((ViewGroup) getView(), apiError.getCustomerErrors());
                }
            }
        }
    };

    /**
     * Static so both callbacks and the inner classes can use it; the cart's address is dropped
     * before the new user data is stored.
     */
    protected static void saveUserData(UserData userData) {
        //clear up the current address
        final ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null) {
            // The casts pick one overload, since a bare null would match several.
            cart.setMetadata((HashMap) null);
            cart.setAddress((Address) null);
        }
        CustomerSession.setUserData(userData);
    }

    private void fetchUserData() {
        UserDataRequest request = new UserDataRequest(null, new UserDataCallback(), null);
        request.send();
    }

    private void fetchWalletBalance() {
        final ApiConfiguration config = CustomerSession.getCountryDataOrDefault().getApiConfiguration();
        //never show wallet-related things in guest checkout version, or if it's disabled in app config
        if (config != null && !config.isGuestCheckoutEnabled() && config.isWalletEnabled()) {
            WalletBalanceRequest walletBalanceRequest = new WalletBalanceRequest(this, new WalletBalanceCallback());
            walletBalanceRequest.send();
        }
    }

    private void setChangePasswordVisible(boolean visible) {
        changePasswordButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.account_menu, menu);
        final MenuItem logoutItem = menu.findItem(R.id.action_logout);
        logoutItem.setTitle(LocalizedStrings.getInstance().translate(getActivity(), null, null, R.string.NEXTGEN_LOG_OUT_ANDROID));
        final MenuItem loginItem = menu.findItem(R.id.action_login);
        loginItem.setTitle(LocalizedStrings.getInstance().translate(getActivity(), null, null, R.string.NEXTGEN_LOG_IN_ANDROID));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only logout is handled here; every item, logout included, still goes on to the
        // superclass.
        if (item.getItemId() == R.id.action_logout) {
            performLogout();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VendorReviewDialog.showIfEligible("user", this);
    }

    private void showWalletBalance(WalletBalance balance) {
        // Returns when the credit views are not bound, so a response arriving before the view
        // exists is dropped.
        if (creditsBalanceView == null || creditsValueView == null) {
            return;
        }
        // A null balance counts as zero, which hides the wallet. For example, 250 confirmed
        // credits with the wallet enabled show "250" and an exchange line of 1 against the
        // formatted coin ratio.
        int totalWalletBalance = 0;
        if (balance != null) {
            totalWalletBalance = balance.confirmedCredits;
        }

            //display wallet layout only if wallet is enabled and there are credits
        if (totalWalletBalance > 0 && CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isWalletEnabled()) {
            walletLayout.setVisibility(View.VISIBLE);
            creditsBalanceView.setCustomTextFormat(R.string.NEXTGEN_FOODPANDA_CREDITS_BALANCE, String.valueOf(totalWalletBalance));
            creditsValueView.setCustomTextFormat(R.string.NEXTGEN_FOODPANDA_CREDITS_EXCHANGE_RATE, 1, ViewUtils.formatPrice(CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCoinRatio()));
        } else {
            walletLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Leaves the screen when the session has ended while the fragment was stopped.
        if (!CustomerSession.isLoggedIn()) {
            performLogout();
        }
    }

    class UserDataCallback implements ResponseListener<UserData> {
        @Override
        public void onSuccess(UserData userData) {
            // A null response leaves the cached data and the UI unchanged.
            if (userData == null) {
                return;
            }

            LoggedInAccountFragment.this.saveUserData(userData);

            // every time we refresh user data we refresh the wallet
            LoggedInAccountFragment.this.fetchWalletBalance();
            LoggedInAccountFragment.this.setChangePasswordVisible(userData.hasPassword());
            updateNewsletterCheckbox(userData);
            userForm.refreshValues();
        }

        @Override
        public void onError(VolleyError error) {
        }
    }

    class WalletBalanceCallback implements ResponseListener<WalletBalance> {
        @Override
        public void onSuccess(WalletBalance walletBalance) {
            // The reply can arrive after the fragment has left, so views are touched only while it
            // is added, attached and not being removed.
            if (LoggedInAccountFragment.this.isAdded() && !LoggedInAccountFragment.this.isDetached() && !LoggedInAccountFragment.this.isRemoving())
                LoggedInAccountFragment.this.showWalletBalance(walletBalance);
        }

        @Override
        public void onError(VolleyError error) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The city button gets this listener only in showCityButton, so this case needs the
            // button shown first.
            case R.id.city_button:
                showCountryPicker();
                break;
            case R.id.changePassword:
                openChangePassword();
                break;
            case R.id.edit:
                enterEditMode();
                break;
            case R.id.apply:
                exitEditMode();
                // Hides the keyboard after the form is submitted.
                ViewUtils.hideKeyboard(getContext(), view);
                break;
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public String getTitle(Context context) {
        return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_ACCOUNT);
    }

    private void enterEditMode() {
        editButton.setVisibility(View.GONE);
        applyButton.setVisibility(View.VISIBLE);
        newsletterCheckBox.setEnabled(true);
        // A new listener is set on each entry to edit mode. Checking it shows the city button with
        // the known city's name, and unchecking it hides the button.
        newsletterCheckBox.setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckableImageView view, boolean isChecked) {
                newsletterChanged = true;
                if (isChecked) {
                    showCityButton();
                    if (city != null) {
                        cityButton.setCustomHint(getString(R.string.NEXTGEN_CITY));
                        cityButton.setText(city.getName());
                    }
                } else {
                    hideCityButton();
                }
            }
        });
        BaseAccountView.updateFieldStates((ViewGroup) getView(), getActivity());
    }

    private void saveCityAndEmail() {
        JSONObject data = new JSONObject();
        // Nothing is sent without a city. The email is read from the form's current values, not
        // from the saved user.
        if (city != null) {
            try {
                data.put("email", userForm.getValues(null).get(AccountKeys.emailKey));
                data.put("city_id", city.getId());
            } catch (JSONException ex) {
                // A failed put is only logged, and the request is still sent with what was added.
                Logger.logException(ex.getMessage(), ex);
            }

            new SendJsonBodyRequest(data, newsletterCallback, null).send();
        }
    }

    private void saveEmailPreference() {
        JSONObject json = new JSONObject();
        try {
            // The sent value comes from the stored user's extras, not from the checkbox.
            TreeMap<String, String> extras = CustomerSession.getUserData().getExtras();
            json.put(AccountKeys.newsletterKey, extras.get(AccountKeys.newsletterKey));
        } catch (JSONException ex) {
            Logger.logException(ex.getMessage(), ex);
        }
        new JsonBodyRequest(json, emailCallback, null).send();
    }

    /**
     * The buttons and fields go back to read-only first. The form is sent only if valid, while the
     * newsletter step runs either way: checked and not yet subscribed subscribes, unchecked always
     * unsubscribes, and checked while already subscribed sends nothing.
     */
    private void exitEditMode() {
        editButton.setVisibility(View.VISIBLE);
        applyButton.setVisibility(View.GONE);
        BaseAccountView.refreshFieldStates((ViewGroup) getView(), getActivity());
        //save user data, and update UI if success.
        if (userForm.isFormValid()) {
            final JSONObject json = new JSONObject(userForm.getValues(null));
            final SaveUserInfoRequest saveUserInfoRequest = new SaveUserInfoRequest(json, userUpdateCallback, this);
            saveUserInfoRequest.send();
        }
        if (newsletterChanged) {
            if (newsletterCheckBox.isChecked()) {
                if (!userData.isNewsletterSubscribed()) {
                    saveCityAndEmail(); //save email and city
                }
            } else {
                saveEmailPreference();
            }
            newsletterChanged = false;
        }
        // The checkbox is locked again even when the form was invalid.
        newsletterCheckBox.setEnabled(false);
    }

    private void openChangePassword() {
        final ChangePasswordDialog dialog = new ChangePasswordDialog();
        showDialog(dialog, null, getChildFragmentManager());
    }

    private void showCityButton() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_down);
        // Fill-after keeps the container shifted down after the animation ends, making room for
        // the button that fades in over 500 ms.
        anim.setFillAfter(true);
        constraintContainer.startAnimation(anim);
        cityButton.setVisibility(View.VISIBLE);
        anim = ViewAnimations.createFadeSlideIn(500);
        cityButton.startAnimation(anim);
        cityButton.setOnClickListener(this);
    }

    private void hideCityButton() {
        // Runs only if the button is showing. It becomes INVISIBLE at the end of the fade, so it
        // keeps its space.
        if (cityButton.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_up);
            anim.setFillAfter(true);
            constraintContainer.startAnimation(anim);
            anim = ViewAnimations.createFadeSlideOut(500);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cityButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cityButton.startAnimation(anim);
        }
    }

    private void showCountryPicker() {
        int[] requiredCountryDataTypes = {2};
        // Looking up the tag first stops a second picker from opening while one is already shown.
        CountryDataPickerDialog picker = (CountryDataPickerDialog) getChildFragmentManager().findFragmentByTag("countryPicker");
        if (picker == null) {
            picker = CountryDataPickerDialog.newInstance(localData, 2, requiredCountryDataTypes);
            showDialog(picker, "countryPicker", getChildFragmentManager());
        }
    }

    private void updateNewsletterCheckbox(UserData userData) {
        // A null user leaves the checkbox unchanged. Otherwise it is enabled only long enough to
        // set its state, then left disabled as outside edit mode.
        if (userData != null) {
            newsletterCheckBox.setEnabled(true);
            newsletterCheckBox.setChecked(userData.isNewsletterSubscribed());
            newsletterCheckBox.setEnabled(false);
        }
    }
}
