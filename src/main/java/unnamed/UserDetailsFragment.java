/*
 * Runs a checkout step that picks which child screen to show in fragmentContainer for the
 * customer's account. It shows the login screen when logged out, the user data form when a
 * required field is empty, and the SMS screen when the mobile number is missing or needs
 * verification. Otherwise it hands off to parentListener. onStart refreshes the user data first
 * when logged in, and UserDataCallback stores the result and calls showNextStep. currentFragment
 * holds the chosen child, falling back to whatever the container holds. Completing the step
 * validates the account views, then checks the cart's address with an AddressDetailsRequest before
 * notifyComplete asks the step callbacks to show the voucher step.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.account.BaseAccountView;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.configuration.FormConfiguration;
import com.global.foodpanda.android.data.models.configuration.FormElement;
import com.global.foodpanda.android.net.base.ApiError;

import java.util.HashMap;

public class UserDetailsFragment extends CheckoutStep implements AuthCallbackListener,
        CartContract.CartData, RefreshListener, LoadListener
{
    // ==========================================================
    // CONSTANTS
    // ==========================================================
    private static final String ARG_TOOLBAR_TITLE_RES = "TOOLBAR_TITLE_RES";

    // ==========================================================
    // VARS
    // ==========================================================
    private DismissListener parentListener;
    /**
     * String resource for the toolbar title, read from the arguments on every creation.
     */
    private int toolbarTitleRes;
    /**
     * A one-shot flag: onRefresh sets it, and showNextStep clears it after choosing the
     * "go_to_login" login screen.
     */
    private boolean loginRequested = false;

    /**
     * The child chosen by showNextStep. It stays null until the first choice, and
     * getCurrentFragment then falls back to the container's fragment.
     */
    private Fragment currentFragment;

    // ==========================================================
    // CONSTRUCTORS
    // ==========================================================
    public UserDetailsFragment()
    {
    }

    public static UserDetailsFragment newInstance(int toolbarTitleRes)
    {
        UserDetailsFragment fragment = new UserDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TOOLBAR_TITLE_RES, toolbarTitleRes);
        fragment.setArguments(args);
        return fragment;
    }

    // ==========================================================
    // LIFECYCLE
    // ==========================================================
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title is read from the arguments on every creation, including restore.
        Bundle args = getArguments();
        // Missing arguments are tolerated only on restore, where toolbarTitleRes stays 0. A fresh
        // instance built without newInstance throws.
        if (args != null && args.containsKey(ARG_TOOLBAR_TITLE_RES))
        {
            toolbarTitleRes = args.getInt(ARG_TOOLBAR_TITLE_RES);
        }
        else if (savedInstanceState == null)
        {
            throw new IllegalStateException("Please use getInstance() instead of constructor");
        }
    }

    @Override
    protected void onNextButtonClick()
    {
        // checkAddress runs only when every account view in this layout reports valid input.
        if (BaseAccountView.isValid((ViewGroup) getView()))
        {
            checkAddress();
        }
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.new_basket_user_fragment, container, false);

        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The listener is chosen in order: activity, then ReorderFragment parent, then
        // AccountFragment parent. The fallback routes a dismiss into checkAddress, so the step
        // still ends with the address check and voucher.
        if (getActivity() instanceof DismissListener)
        {
            parentListener = (DismissListener) getActivity();
        }
        else if (getParentFragment() instanceof ReorderFragment)
        {
            parentListener = (ReorderFragment) getParentFragment();
        }
        else if (getParentFragment() instanceof AccountFragment)
        {
            parentListener = (AccountFragment) getParentFragment();
        }
        else
        {
            parentListener = new DismissListener()
            {
                @Override
                public void onDismiss()
                {
                    checkAddress();
                }
            };
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // A logged-in user's data is refreshed before choosing the child. Logged-out users go
        // straight to the login screen.
        if (CustomerSession.isLoggedIn())
        {
            requestUserData(true);
        }
        else
        {
            showNextStep();
        }
    }

    private void requestUserData(boolean showLoading)
    {
        // Only the onStart path passes this fragment as the load listener. The call from
        // onLoadFinished passes null.
        UserDetailsFragment listener = showLoading ? this : null;
        UserDataRequest request = new UserDataRequest(listener, new UserDataCallback(), null);
        applyRequest(request);
    }

    private void showNextStep()
    {
        if(getChildFragmentManager() != null)
        {
            // This is the child before the decision. Comparing it with currentFragment later tells
            // whether a new child was chosen.
            Fragment fragment = this.getCurrentFragment();

            if (CustomerSession.isLoggedIn())
            {
                // The checks run in order: required details, then mobile number, then SMS
                // verification. For example, a user with every required field filled but an empty
                // mobile number gets SmsFragment.
                if (!hasRequiredDetails(CustomerSession.getUserData()))
                {
                    if (!(fragment instanceof UserDataFragment))
                    {
                        currentFragment = UserDataFragment.newInstance(true, true, null);
                    }
                }
                else if (!hasMobileNumber(CustomerSession.getUserData()))
                {
                    if (!(fragment instanceof SmsFragment))
                    {
                        currentFragment = new SmsFragment();
                    }
                }
                else if (needsSmsVerification(CustomerSession.getUserData()))
                {
                    if (!(fragment instanceof SmsFragment))
                    {
                        currentFragment = new SmsFragment();
                    }
                }
                else
                {
                    // With every check passed, the parent dismisses the step, and the method
                    // returns before hiding the next button or adding a child.
                    parentListener.onDismiss();

                    return;
                }
            }
            else
            {
                if (loginRequested)
                {
                    if (!(fragment instanceof CheckoutLoginFragment))
                    {
                        // The "go_to_login" argument is used only for a refresh-requested login,
                        // and the flag is cleared whether or not a new instance was created.
                        currentFragment = CheckoutLoginFragment.newInstance("go_to_login");
                    }
                    loginRequested = false;
                }
                else
                {
                    if (!(fragment instanceof CheckoutLoginFragment))
                    {
                        ShoppingCart cart = ShoppingCart.getCurrent();
                        if (cart != null)
                        {
                            // The cart metadata is cleared each time a fresh login screen is
                            // created for a logged-out user.
                            cart.setMetadata((HashMap) null);
                        }

                        currentFragment = new CheckoutLoginFragment();
                    }
                }
            }

            hideNextButton();

            // A newly chosen child is added. Otherwise the child found before the decision is
            // added again with the same animations.
            if (fragment != currentFragment && currentFragment != null)
            {
                addFragmentAnimated(R.id.fragmentContainer, currentFragment, false, null,
                        R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right);
            }
            else
            {
                addFragmentAnimated(R.id.fragmentContainer, fragment, false, null,
                        R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
    }

    public static boolean hasRequiredDetails(UserData userData)
    {
        // Null user data or extras count as incomplete. A missing form configuration counts as
        // complete.
        if (userData != null && userData.getExtras() != null)
        {
            FormConfiguration formConfiguration = getFormConfiguration();

            if (formConfiguration != null)
            {
                for (FormElement element : formConfiguration.getFormElements())
                {
                    // The mobile fields are skipped here because hasMobileNumber and
                    // needsSmsVerification decide them.
                    if (element.getFieldName().equalsIgnoreCase("mobile_country_code")
                            || element.getFieldName().equalsIgnoreCase("mobile_number"))
                    {
                        continue;
                    }

                    // Extras values are cast to String, so a non-string value throws a
                    // ClassCastException. For example, a required "first_name" mapped to "" or
                    // absent returns false.
                    String value = (String) userData.getExtras().get(element.getFieldName());
                    if (TextUtils.isEmpty((CharSequence) value) && element.isRequired())
                    {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static boolean hasMobileNumber(UserData userData)
    {
        // A key that is present but empty counts as missing.
        return userData != null && userData.getExtras() != null &&
                userData.getExtras().containsKey("mobile_number") &&
                !TextUtils.isEmpty((CharSequence) userData.getExtras().get("mobile_number"));
    }

    public static boolean needsSmsVerification(UserData userData)
    {
        // Only the string "true", in any letter case, asks for verification. A key present with a
        // null value throws a NullPointerException.
        return userData != null && userData.getExtras() != null &&
                userData.getExtras().containsKey("sms_verification_needed") &&
                ((String) userData.getExtras().get("sms_verification_needed")).equalsIgnoreCase("true");
    }

    private static FormConfiguration getFormConfiguration()
    {
        return CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCustomerConfiguration();
    }

    @Override
    protected void onCartError(final ShoppingCartResponse response, final VolleyError error)
    {
        // A cart error still moves the flow on by choosing the next child.
        showNextStep();
    }

    @Override
    public boolean hasPendingRequest()
    {
        return getCallbacks() != null && getCallbacks().hasPendingRequest();
    }

    // ==========================================================
    // PRIVATE METHODS
    // ==========================================================
    private void checkAddress()
    {
        // With no address in the cart, the step completes without a server check.
        Address address = ShoppingCart.currentOrNew().getAddress();
        if (address != null)
        {
            AddressDetailsRequest request = new AddressDetailsRequest(address.getId(), this, new AddressCallback());
            // Errors are suppressed, and AddressCallback.onError clears the address instead.
            request.suppressErrors().send();
        }
        else
        {
            notifyComplete();
        }
    }

    private void notifyComplete()
    {
        if (getCallbacks() != null)
        {
            getCallbacks().showVoucher(this);
        }
    }

    // ==========================================================
    // EVENT LISTENERS
    // ==========================================================
    public void onEvent(CheckoutClosedEvent event)
    {
        hasPendingRequest();
    }

    public void onEvent(CartChangedEvent event)
    {
        showNextStep();
    }

    /**
     * The chosen child takes precedence, because after a choice the transaction may not have
     * placed it in the container yet.
     */
    protected Fragment getCurrentFragment()
    {
        Fragment fragment = currentFragment;
        if(fragment == null)
        {
            fragment = getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        }
        return fragment;
    }

    @Override
    public boolean isModal()
    {
        Fragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof BaseFragment)
        {
            return ((BaseFragment) currentFragment).isModal();
        }

        return false;
    }

    @Override
    public ShoppingCartResponse getCartResponse()
    {
        return super.getCartResponse();
    }

    @Override
    public ApiError getError()
    {
        return getCallbacks() != null ? getCallbacks().getError() : null;
    }

    @Override
    public boolean isSuccess()
    {
        return getCallbacks() != null && getCallbacks().isSuccess();
    }

    @Override
    public boolean isNavigationEnabled()
    {
        // A titled child decides navigation itself. Another BaseFragment child allows navigation
        // only when it is modal, and anything else disables it.
        if (getCurrentFragment() instanceof TitledFragment)
        {
            return ((TitledFragment) getCurrentFragment()).isNavigationEnabled();
        }
        else if (getCurrentFragment() instanceof BaseFragment)
        {
            return ((BaseFragment) getCurrentFragment()).isModal();
        }

        return false;
    }

    @Override
    public String getTitle(Context context)
    {
        return LocalizedStrings.getInstance()
                .translate(context, null, titleCallback, toolbarTitleRes);
    }

    @Override
    public void onLoadFinished()
    {
        requestUserData(false);
    }

    @Override
    public void onLoginDone()
    {
        showNextStep();
    }

    @Override
    public void onRefresh()
    {
        // The flag makes the next logged-out decision create the login screen with "go_to_login".
        loginRequested = true;

        showNextStep();
    }

    @Override
    protected boolean isNextButtonEnabled()
    {
        // The step's own next button stays disabled, and label 0 means no label resource is given.
        // The children drive progress instead.
        return false;
    }

    @Override
    protected int getNextButtonLabel()
    {
        return 0;
    }

    protected boolean showToolbar()
    {
        return true;
    }

    @Override
    protected String getScreenName()
    {
        return "User Details Screen";
    }

    // ==========================================================
    // INNER CLASSES
    // ==========================================================
    class AddressCallback implements ResponseListener<Address>
    {
        @Override
        public void onResponse(Address address)
        {
            notifyComplete();
        }

        @Override
        public void onError(VolleyError error)
        {
            // When the address lookup fails, the cart address, its confirmation and the session's
            // last saved address are cleared, and the step completes anyway.
            ShoppingCart.currentOrNew().setAddress(null);
            ShoppingCart.currentOrNew().setAddressConfirmed(false);

            CustomerSession.setLastSavedAddress(null);

            notifyComplete();
        }
    }

    class UserDataCallback implements ResponseListener<UserData>
    {
        @Override
        public void onResponse(UserData userData)
        {
            if (userData != null)
            {
                CustomerSession.setUserData(userData);
                showNextStep();
            }
        }

        @Override
        public void onError(VolleyError error)
        {
            // A failed refresh logs the session out, so the following showNextStep takes the
            // logged-out branch and shows the login screen.
            CustomerSession.logout();

            showNextStep();
        }
    }
}
