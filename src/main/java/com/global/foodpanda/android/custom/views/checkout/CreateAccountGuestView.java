/*
 * Turns a guest checkout into a registered account from a password field. setData stores the
 * checkout response and callback and records the customer as guest data; a click on the
 * create-account button then validates the password and sends the customer's data plus the
 * password in an update request. When that succeeds, a login request is sent with the returned
 * email and the same password. A successful login stores the OAuth data, clears the guest data,
 * tracks the signup, clears the stored checkout, shows a confirmation and posts a
 * CheckoutClosedEvent. Clicks do nothing until setData has supplied a callback and a response.
 */
package com.global.foodpanda.android.custom.views.checkout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.data.models.CheckoutResponse;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import unnamed.AnalyticsTracker2;
import unnamed.CheckoutClosedEvent;
import unnamed.CustomerSession;
import unnamed.LoginRequest;
import unnamed.Logger;
import unnamed.PreferencesStore;
import unnamed.RequestQueue2;
import unnamed.ResponseListener;
import unnamed.TrackingHelper;
import unnamed.UpdateUserDataRequest;
import unnamed.VisibilityListeners;
import unnamed.ViewUtils;

public class CreateAccountGuestView extends LinearLayout implements View.OnClickListener {

    /**
     * Passed to both requests; onClick ignores clicks while it is null.
     */
    private VisibilityListeners.VisibilityListener signupCallback;
    private ResponseListener<OAuthData> oauthListener;
    private ResponseListener<UserData> userListener;
    private CheckoutResponse checkoutResponse;

    private FoodPandaEditText passwordEditText;
    private String screenName;

    public CreateAccountGuestView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Every constructor calls this, so the protected inflate and lookup methods run during
     * construction; an override in a subclass runs before that subclass's own fields are set.
     */
    private void initialize() {
        inflateLayout();
        passwordEditText = getPasswordView();
        View v = getCreateAccountButton();

        v.setOnClickListener(this);

        // The response listeners are built only outside the layout editor preview.
        if (!isInEditMode()) {
            oauthListener = new ResponseListener<OAuthData>() {
                @Override
                public void onSuccess(OAuthData response) {
                    if (response != null) {
                        RequestQueue2.setOAuthData(response);
                    }

                    // Guest data is cleared only after login, so the guest record stays set if
                    // either request fails.
                    CustomerSession.setGuestUserData((UserData) null);
                    TrackingHelper.onSignup(CustomerSession.getUserData(), "signup", true);

                    PreferencesStore.clearCheckout(PreferencesStore.getSelectedCountryCode());

                    ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_GUEST_ACCOUNT_CREATED);

                    EventBus.getDefault().post(new CheckoutClosedEvent());
                }

                @Override
                public void onError(VolleyError error) {
                    TrackingHelper.onSignup(null, "signup", false);
                }
            };

            userListener = new ResponseListener<UserData>() {
                @Override
                public void onSuccess(UserData response) {
                    // The email comes from the response's extras map and the password is read
                    // again from the field, so the field must not change between the two requests;
                    // with no extras nothing further happens.
                    if (response != null && response.getExtras() != null) {
                        new LoginRequest(
                            oauthListener,
                            signupCallback,
                            (String) response.getExtras().get("email"),
                            passwordEditText.getText().toString()
                        )
                            .prefetch()
                            .send();

                        // The user data is stored once the login request has been queued, not
                        // after it succeeds.
                        CustomerSession.setUserData(response);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Only API errors that carry a message are sent to analytics, tagged with the
                    // screen name from setData; every error is tracked as a failed signup.
                    if (error instanceof ApiError && error.getMessage() != null) {
                        AnalyticsTracker2.trackSignUpError(error.getMessage(), screenName);
                    }

                    TrackingHelper.onSignup(null, "signup", false);
                }
            };
        }
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.create_account_order_status_view, this, true);
        this.setOrientation(VERTICAL);
        final int padding = (int) getResources().getDimension(R.dimen.padding_16);
        this.setPadding(padding, padding, padding, padding);
    }

    protected FoodPandaEditText getPasswordView() {
        return findViewById(R.id.passwordEditText);
    }

    protected View getCreateAccountButton() {
        return findViewById(R.id.createAccount);
    }

    public CreateAccountGuestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CreateAccountGuestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CreateAccountGuestView(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * The customer from the response becomes the guest user data at once, before any signup
     * attempt.
     */
    public void setData(CheckoutResponse response, VisibilityListeners.VisibilityListener signupCallback, String screenName) {
        this.signupCallback = signupCallback;
        this.checkoutResponse = response;
        this.screenName = screenName;

        if (checkoutResponse != null && checkoutResponse.customer != null) {
            CustomerSession.setGuestUserData(checkoutResponse.customer);
        }
    }

    @Override
    public void onClick(View v) {
        if (signupCallback == null || checkoutResponse == null) {
            return;
        }

        final int id = v.getId();
        if (id == R.id.createAccount) {
            submitAccount();
        }
    }

    /**
     * Serializes the customer with the UserData serializer registered on Gson, parses it back as a
     * JSONObject and adds a "password" key before sending; an invalid password or a missing
     * customer stops the submission here.
     */
    private void submitAccount() {
        if (!validatePassword() || checkoutResponse == null || checkoutResponse.customer == null) {
            return;
        }

        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(UserData.class, new UserData.UserDataSerializer());
        String s = gsonBuilder.create().toJson(checkoutResponse.customer);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
            if (passwordEditText != null) {
                try {
                    jsonObject.put("password", passwordEditText.getText().toString());
                } catch (JSONException e) {
                    Logger.logException(e.getMessage(), e);
                }
            }
        } catch (JSONException e) {
            Logger.logException(e.getMessage(), e);
        }

        new UpdateUserDataRequest(jsonObject, userListener, signupCallback)
            .prefetch()
            .send();
    }

    /**
     * An invalid password shows the minimum-length error on the field and moves focus to it.
     */
    private boolean validatePassword() {
        boolean valid = true;

        if (!ViewUtils.hasMinimumLength(passwordEditText.getText().toString())) {
            valid = false;
            passwordEditText.setCustomError(R.string.NEXTGEN_PASSWORD_MIN_4_CHARACTERS);
            passwordEditText.requestFocus();
        }

        return valid;
    }
}
