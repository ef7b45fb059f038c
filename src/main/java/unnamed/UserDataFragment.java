/*
 * Presents the account form used at checkout, either to create an account with password, terms and
 * newsletter options or, in edit mode, to save changes to the current user's data. The form is
 * prefilled from the current cart's metadata and from the arguments, and submitForm validates it,
 * turns its values into JSON and sends a save or create request. After creation the returned user
 * data is stored and a LoginRequest is sent with the new email and password; its OAuth reply logs
 * the user in before the parent AuthCallbackListener gets onLoginDone. Navigation calls from
 * children, such as the already-registered dialog, are forwarded to the parent ItemListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.CheckButton;
import com.global.foodpanda.android.custom.views.CheckableImageView;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.account.BaseAccountView;
import com.global.foodpanda.android.custom.views.account.UserFormView;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.net.base.ApiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataFragment extends BaseFragment implements ItemListener, View.OnClickListener {
    /**
     * Taken from the country data only on first creation; after re-creation it stays null and
     * subscribeNewsletter sends nothing.
     */
    private City selectedCity;
    private UserFormView userForm;
    private boolean isEditMode = false;
    /**
     * Read from the email_edit argument, which newInstance fills from its limitToCountry
     * parameter; applied in onViewCreated to enable or disable the email field.
     */
    private boolean isEmailEditable = false;
    private String prefillEmail;
    private View termsContainer;
    private CheckableImageView termsCheckbox;
    private CheckableImageView newsletterCheckbox;
    private CheckButton registerButton;
    private View hidePasswordButton;
    private View showPasswordButton;
    private FoodPandaEditText passwordField;
    /**
     * Both parent references are set in onAttach; only this one is cleared in onDetach.
     */
    private AuthCallbackListener parentAuthListener;
    private ItemListener parentNavigator;

    private UnderlineClickableSpan termsClickListener = new UnderlineClickableSpan(false) {
        @Override
        public void onClick(View view) {
            Intent intent = IntentFactory.createHelpDetailIntent(getActivity());
            intent.putExtra("terms-and-conditions", true);
            startActivity(intent);
        }
    };

    /**
     * Revalidates on every toggle so the terms error appears or clears at once.
     */
    private CheckableImageView.OnCheckedChangeListener checkedChangeListener = new CheckableImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CheckableImageView checkableImageView, boolean newValue) {
            validateTerms();
        }
    };

    /**
     * Shows the server's reply to the newsletter subscription as a toast; errors are ignored.
     */
    private ResponseListener<String> messageCallback = new ResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            ViewUtils.showToast(getActivity(), response);
        }

        @Override
        public void onError(VolleyError error) {

        }
    };
    /**
     * Handles the LoginRequest sent after account creation. The success animation runs first, and
     * login and tracking happen in its completion Runnable; a null response skips login but the
     * parent is still notified.
     */
    private ResponseListener<OAuthData> authDataCallback = new ResponseListener<OAuthData>() {
        @Override
        public void onResponse(final OAuthData response) {
            registerButton.showSuccessThen(new Runnable() {
                @Override
                public void run() {
                    if (response != null) {
                        RequestQueue2.setOAuthData(response);
                        onLoggedIn("checkout", CustomerSession.getUserData(), false);
                        TrackingHelper.onSignup(CustomerSession.getUserData(), "signup", true);
                    }
                    if (parentAuthListener != null) {
                        parentAuthListener.onLoginDone();
                    }
                }
            });
        }

        @Override
        public void onError(VolleyError error) {
            TrackingHelper.onSignup(null, "signup", false);
            // Resetting the button lets the user submit again.
            registerButton.reset();
        }
    };
    private ResponseListener<UserData> userDataCallback = new ResponseListener<UserData>() {
        @Override
        public void onResponse(UserData response) {
            if (response != null) {
                // The returned data replaces the session user data in both modes.
                CustomerSession.setUserData(response);
                // In edit mode the flow ends after the success animation; with no parent listener
                // neither the animation nor the callback runs.
                if (isEditMode) {
                    if (parentAuthListener != null) {
                        registerButton.showSuccessThen(new Runnable() {
                            @Override
                            public void run() {
                                parentAuthListener.onLoginDone();
                            }
                        });
                    }
                } else {
                    // For a new account the email comes from the response extras and the password
                    // from the field, and the login reply goes to authDataCallback; without extras
                    // no login is sent.
                    if (response.getExtras() != null) {
                        new LoginRequest(authDataCallback, null, (String) response.getExtras().get("email"), passwordField.getText().toString()).send();
                    }
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            registerButton.reset();
            if (error instanceof ApiError) {
                ApiError apiError = (ApiError) error;
                // Field errors from the API are drawn onto the matching form views; otherwise only
                // the message is tracked.
                if (apiError.getCustomerErrors() != null) {
                    AnalyticsTracker2.trackSignUpError("checkout", apiError.getCustomerErrorsText());
                    BaseAccountView.applyErrors((ViewGroup) getView(), apiError.getCustomerErrors());
                } else if (apiError.getMessage() != null) {
                    AnalyticsTracker2.trackSignUpError("checkout", apiError.getMessage());
                }
                if (apiError.getExceptionType() != null) {
                    // An existing account opens the email variant of
                    // AlreadyRegisteredDialogFragment as a child, so its button can route back
                    // through this fragment's ItemListener methods to the login screen.
                    if ("ApiCustomerAlreadyExistsException".equalsIgnoreCase(apiError.getExceptionType())) {
                        AlreadyRegisteredDialogFragment dialog = AlreadyRegisteredDialogFragment.newInstance(false);
                        showDialog(dialog, "AlreadyRegisteredDialogFragment", getChildFragmentManager());
                    }
                }
            }
            TrackingHelper.onSignup(null, "signup", false);
        }
    };

    public static UserDataFragment newInstance(boolean isEditMode, boolean limitToCountry, String prefillEmail) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_edit_mode", isEditMode);
        bundle.putBoolean("email_edit", limitToCountry);
        bundle.putString("email", prefillEmail);
        UserDataFragment fragment = new UserDataFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isEditMode = getArguments().getBoolean("is_edit_mode");
            prefillEmail = getArguments().getString("email");
            isEmailEditable = getArguments().getBoolean("email_edit");
        }

        CountryLocalData countryData = null;
        // Only on first creation is the city read, from a copy of the session country data.
        if (savedInstanceState == null) {
            countryData = CustomerSession.getCountryDataOrDefault().copy();
        }
        if (countryData != null) {
            selectedCity = countryData.getEffectiveCity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_data, container, false);
        userForm = ((UserFormView) view.findViewById(R.id.userDataFields));

        // Cart metadata is filled in only on first creation.
        if (savedInstanceState == null) {
            if (ShoppingCart.getCurrent() != null && ShoppingCart.getCurrent().getMetadata() != null) {
                BaseAccountView.fillValues((ViewGroup) view, ShoppingCart.getCurrent().getMetadata());
            }
        }
        // With a prefill email, values are filled from the arguments bundle, which holds it under
        // the email key.
        if (prefillEmail != null) {
            BaseAccountView.fillValuesFromBundle((ViewGroup) view, getArguments());
        }
        // Edit mode shows its own header; otherwise a separate header appears only when the
        // country has no Facebook app id.
        if (isEditMode) {
            View header = view.findViewById(R.id.text);
            header.setVisibility(View.VISIBLE);
        } else if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getFacebookAppId() == null) {
            View header = view.findViewById(R.id.header_when_no_fb_login);
            header.setVisibility(View.VISIBLE);
        }

        passwordField = (FoodPandaEditText) view.findViewById(R.id.editTextPassword);
        passwordField.setShouldKeepSpaceForHintAlways(true);

        termsCheckbox = (CheckableImageView) view.findViewById(R.id.checkBoxTermsAndConditions);
        termsCheckbox.setOnCheckedChangeListener(checkedChangeListener);
        termsContainer = view.findViewById(R.id.viewTermsAndConditions);
        // Must follow the termsContainer assignment: while the container is null, isTermsRequired
        // returns false and the checkbox is left untouched.
        updateTermsVisibility(termsCheckbox);
        FoodPandaTextView terms = ((FoodPandaTextView) view.findViewById(R.id.buttonTermsAndConditions));
        terms.setClickableText(R.string.NEXTGEN_I_HAVE_READ_CLICK);
        terms.setClickSpanListener(termsClickListener);
        terms.setErrorTextView((TextView) termsContainer.findViewById(R.id.errorView));
        termsCheckbox.setErrorHandler(terms);
        newsletterCheckbox = (CheckableImageView) view.findViewById(R.id.checkBoxNewsletter);
        // The newsletter box is optional and starts checked, so submitting subscribes unless the
        // user unticks it.
        newsletterCheckbox.setNeedsToBeChecked(false);
        newsletterCheckbox.setChecked(true);

        registerButton = (CheckButton) view.findViewById(R.id.buttonRegister);
        registerButton.setOnClickListener(this);
        // Edit mode hides the terms and password sections after updateTermsVisibility may have
        // shown the container, so validateTerms never reports a terms error there and submitForm
        // skips the password check.
        if (isEditMode) {
            registerButton.setHostAndText(this, R.string.NEXTGEN_SAVE_CHANGES);
            termsContainer.setVisibility(View.GONE);
            View passwordSection = view.findViewById(R.id.passwordView);
            passwordSection.setVisibility(View.GONE);
        } else {
            registerButton.setHostAndText(this, R.string.NEXTGEN_CREATE_ACCOUNT);
        }

        hidePasswordButton = view.findViewById(R.id.hidePassword);
        hidePasswordButton.setOnClickListener(this);
        showPasswordButton = view.findViewById(R.id.showPassword);
        showPasswordButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The email field stays disabled unless the email_edit argument was true.
        BaseAccountView.setFieldEnabled((ViewGroup) view, "email", isEmailEditable, getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with runPendingActions on the same button in onResume.
        registerButton.cancelCallbacks();
    }

    private void updateTermsVisibility(CheckableImageView termsCheckbox) {
        if (isTermsRequired()) {
            boolean isChecked = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isTermsCheckboxCheckedByDefault();
            termsCheckbox.setChecked(isChecked);
        }
    }

    /**
     * Besides reporting whether terms are shown, this shows or hides the terms container according
     * to the country configuration.
     */
    private boolean isTermsRequired() {
        boolean isTermsShown = false;
        if (termsContainer != null) {
            isTermsShown = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isTermsCheckboxVisible();
            if (isTermsShown) {
                termsContainer.setVisibility(View.VISIBLE);
            } else {
                termsContainer.setVisibility(View.GONE);
            }
        }
        return isTermsShown;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof AuthCallbackListener) {
            parentAuthListener = (AuthCallbackListener) getParentFragment();
        }
        if (getParentFragment() instanceof ItemListener) {
            parentNavigator = (ItemListener) getParentFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerButton.runPendingActions();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentAuthListener = null;
    }


    @Override
    protected String getScreenName() {
        return "Register Screen";

    }


    private void validateTerms() {
        if (termsContainer.getVisibility() == View.VISIBLE) {
            if (termsCheckbox.isChecked()) {
                // When checked, 0 is passed in place of the not-checked message.
                termsCheckbox.showErrorResource(0);
            } else {
                termsCheckbox.showErrorResource(R.string.NEXTGEN_ERROR_TERMS_AND_CONDITIONS_NOT_CHECKED);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hidePassword) {
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // The cursor is put back at the end of the text after each swap.
            passwordField.setSelection(passwordField.length());
            hidePasswordButton.setVisibility(View.GONE);
            showPasswordButton.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.showPassword) {
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordField.setSelection(passwordField.length());
            showPasswordButton.setVisibility(View.GONE);
            hidePasswordButton.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.buttonRegister) {
            submitForm();
        }
    }

    private void submitForm() {
        boolean isValid = BaseAccountView.isValid((ViewGroup) getView());
        if (!isEditMode) {
            // validatePassword is evaluated first so that its error shows even when the form is
            // already invalid; with isValid first, && would skip it.
            isValid = validatePassword() && isValid;
        }

        if (isValid) {
            // The password is added to this JSON separately, and only when creating an account.
            JSONObject jsonObject = new JSONObject(userForm.getValues(null));
            registerButton.showProgress();
            if (isEditMode) {
                SaveUserInfoRequest request = new SaveUserInfoRequest(jsonObject, userDataCallback, null);
                request.send();
            } else {
                if (passwordField != null) {
                    try {
                        jsonObject.put("password", passwordField.getText().toString());
                    } catch (JSONException e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
                UpdateUserDataRequest request = new UpdateUserDataRequest(jsonObject, userDataCallback, null);
                request.send();
                // The subscription is sent right after the create request, without waiting for its
                // reply, using the form's email and the selected city.
                if (newsletterCheckbox.isChecked()) {
                    subscribeNewsletter();
                }
            }
        }
    }

    private boolean validatePassword() {
        boolean isPasswordValid = true;
        // The minimum comes from ViewUtils.hasMinimumLength; the error text shown mentions four
        // characters.
        if (!ViewUtils.hasMinimumLength(passwordField.getText().toString())) {
            isPasswordValid = false;
            passwordField.setCustomError(R.string.NEXTGEN_PASSWORD_MIN_4_CHARACTERS);
            passwordField.requestFocus();
        }
        return isPasswordValid;
    }

    private void subscribeNewsletter() {
        JSONObject data = new JSONObject();
        // Without a city nothing is sent; a JSON error is only logged, and the request still goes
        // out with whatever was put.
        if (null != selectedCity) {
            try {
                data.put("email", userForm.getValues(null).get("email"));
                data.put("city_id", selectedCity.getId());
            } catch (JSONException e) {
                Logger.logException(e.getMessage(), e);
            }
            new SendJsonBodyRequest(data, messageCallback, null).send();
        }
    }

    @Override
    public void onSelectionChanged(String userName, boolean fromBack) {
        // Forwarded so that children such as AlreadyRegisteredDialogFragment can drive the parent
        // flow; calls are dropped when the parent is not an ItemListener.
        if (parentNavigator != null) {
            parentNavigator.onSelectionChanged(userName, fromBack);
        }
    }

    @Override
    public void onItemRemoved(String itemUuid, boolean fromBack) {
        if (parentNavigator != null) {
            parentNavigator.onItemRemoved(itemUuid, fromBack);
        }
    }

    @Override
    public void onClear() {
        if (parentNavigator != null) {
            parentNavigator.onClear();
        }
    }
}
