/*
 * Hosts the checkout sign-in flow, swapping child screens inside the loginFrame container and
 * passing completion up to the parent fragment. On first creation it opens a LoginFragment when
 * the screen tag is go_to_login, or an EmailVerificationFragment otherwise. Child screens then
 * drive navigation through the ItemListener callbacks, which open LoginFragment or
 * UserDataFragment with slide animations. The view can load a CMS help page into a WebView and
 * offers a Facebook button; the Facebook result arrives through onEvent and is exchanged with the
 * backend by a FacebookLoginRequest, whose reply ends in onLoginDone on the parent
 * AuthCallbackListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.data.models.HelpPage;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.net.base.ApiError;

public class CheckoutLoginFragment extends TitledFragment implements AuthCallbackListener, ItemListener, View.OnClickListener {

    private WebView cmsWebView;
    /**
     * Comes from the arguments or saved state; only the value go_to_login changes the first
     * screen.
     */
    private String screenTag;
    /**
     * Set in onAttach when the parent fragment is an AuthCallbackListener and cleared in onDetach;
     * every completion path calls through it only when it is non-null.
     */
    private AuthCallbackListener parentListener2;
    /**
     * Non-null while a Facebook login request is in flight; handleFacebookLogin ignores new
     * results until one of the callbacks resets it.
     */
    private FacebookLoginRequest facebookLoginRequest;
    /**
     * Only a successful reply reaches showHelpHtml; on error nothing is shown.
     */
    ResponseListener<HelpPage> helpPageCallback = new ResponseListener<HelpPage>() {
        @Override
        public void onResponse(HelpPage response) {
            showHelpHtml(response.getContent());
        }

        @Override
        public void onError(VolleyError e) {

        }
    };

    public static CheckoutLoginFragment newInstance(String screenTag) {

        CheckoutLoginFragment result = new CheckoutLoginFragment();
        Bundle arguments = new Bundle();
        arguments.putString("screen_tag", screenTag);
        result.setArguments(arguments);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            screenTag = getArguments().getString("screen_tag");
        }
        if (savedInstanceState != null) {
            screenTag = savedInstanceState.getString("screen_tag");
        }
        // Child screens are added only on first creation; after re-creation the child fragment
        // manager restores the earlier child, so adding is skipped.
        if (savedInstanceState == null) {
            if ("go_to_login".equalsIgnoreCase(screenTag)){
                onSelectionChanged("",false);
            } else {
                showLoggedOutScreen();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_checkout_login_layout, container, false);
        // The Facebook button and its "or" label show only when the country configuration has a
        // Facebook app id and no user is logged in.
        boolean facebookEnabled = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getFacebookAppId() != null && !CustomerSession.isLoggedIn();
        // The request goes out before cmsWebView is assigned; showHelpHtml returns early if the
        // WebView is still null when the reply comes.
        loadCmsPage();
        cmsWebView = (WebView) view.findViewById(R.id.authorization_cms);
        view.findViewById(R.id.loginFacebook).setOnClickListener(this);
        if (!facebookEnabled) {
            view.findViewById(R.id.loginFacebook).setVisibility(View.GONE);
            view.findViewById(R.id.orLogin).setVisibility(View.GONE);
        }
        return view;
    }

    private void loadCmsPage() {
        // Skipped entirely when the show_cms boolean resource is false.
        if (getContext().getResources().getBoolean(R.bool.show_cms)) {
            new HelpPageRequest(this, helpPageCallback).send();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showHelpHtml(String htmlContent) {
        if (cmsWebView == null || htmlContent == null) {
            return;
        }

        cmsWebView.setVisibility(View.VISIBLE);
        WebSettings webSettings = cmsWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        // loadData renders the HTML string directly, with utf-8 given as both charset and
        // encoding.
        cmsWebView.loadData(htmlContent, "text/html;charset=utf-8", "utf-8");
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onSelectionChanged(String userName, boolean fromBack) {

        // Called by child screens, and by the already-registered dialog through UserDataFragment,
        // to switch to login; fromBack becomes the fourth argument of addFragmentAnimated.
        addFragmentAnimated(R.id.loginFrame, LoginFragment.newInstance(userName), fromBack, "NewBasketUserLoginFragment", R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onItemRemoved(String itemUuid, boolean fromBack) {

        // Opens registration: itemUuid is passed to UserDataFragment as its prefill email, with
        // edit mode off and fromBack as its email_edit flag.
        addFragmentAnimated(R.id.loginFrame, UserDataFragment.newInstance(false, fromBack, itemUuid), true, "NewBasketUserDataFragment", R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClear() {
        // Clearing counts as completion: onClear and onLoginDone both forward onLoginDone to the
        // parent.
        if (parentListener2 != null) {
            parentListener2.onLoginDone();
        }
    }

    @Override
    public void onLoginDone() {
        if (parentListener2 != null) {
            parentListener2.onLoginDone();
        }
    }

    public void showLoggedOutScreen() {
        addFragmentAnimated(R.id.loginFrame, new EmailVerificationFragment(),false, "NewBasketUserLoggedOutFragment", R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof AuthCallbackListener) {
            parentListener2 = (AuthCallbackListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentListener2 = null;
    }

    @Override
    public boolean isNavigationEnabled() {
        // Returns true when the current child is modal. Otherwise it pops one entry of the child
        // back stack if there is one and returns true, so a back action unwinds child screens
        // first; it returns false only when neither applies. isModal below works the same way,
        // including the pop.
        boolean result = false;
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.loginFrame);
        if (currentFragment instanceof BaseFragment) {
            result = ((BaseFragment) currentFragment).isModal();
        }

        if (!result && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            result = true;
        }
        return result;
    }

    @Override
    public boolean isModal() {
        boolean result = false;
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.loginFrame);
        if (currentFragment instanceof BaseFragment) {
            result = ((BaseFragment) currentFragment).isModal();
        }

        if (!result && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginFacebook) {
            ((FoodPandaActivity) getActivity()).loginWithFacebook(null);
        }
    }

    public void onEvent(LoginResultHolder loginResultHolder) {
        handleFacebookLogin(loginResultHolder.loginResult);
    }

    private void handleFacebookLogin(LoginResult loginResult) {
        // A null loginResult or a request already in flight makes this call do nothing.
        if (facebookLoginRequest == null && loginResult != null) {
            facebookLoginRequest = new FacebookLoginRequest(loginResult.getAccessToken().getToken(), this, new ResponseListener<UserData>() {

                @Override
                public void onResponse(UserData response) {
                    facebookLoginRequest = null;
                    // Success needs both a response and a token; the token is stored as OAuth data
                    // before onLoggedIn runs.
                    if (response != null && response.getToken() != null) {
                        RequestQueue2.setOAuthData(response.getToken());
                        onLoggedIn("checkout", response, true);
                        AnalyticsTracker2.trackSignUpSuccessFacebook();
                        TrackingHelper.onSignup(response, "fb-login", true);
                    } else {
                        onLoginFailed();
                    }
                    // Runs after success and after a missing token alike, so the parent gets
                    // onLoginDone in both cases; onError does not call it.
                    onClear();
                }

                @Override
                public void onError(VolleyError error) {
                    facebookLoginRequest = null;
                    AnalyticsTracker2.trackSignUpErrorFacebook();
                    if (error instanceof ApiError) {
                        // Only an unverified-account API error shows a message; every error still
                        // ends in onLoginFailed.
                        if (TextUtils.equals(error.getMessage(), "ApiSocialUnverifiedAccountException")) {
                            ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_VALIDATE_FB_ACCOUNT);
                        }
                    }
                    onLoginFailed();
                    TrackingHelper.onSignup(null, "fb-login", false);
                }

            });
            facebookLoginRequest.prefetch().send();
        }
    }

    /**
     * The Facebook session is dropped, so the next tap asks Facebook again.
     */
    private void onLoginFailed() {
        LoginManager.getInstance().logOut();
    }
}
