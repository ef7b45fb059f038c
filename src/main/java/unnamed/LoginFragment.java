/*
 * Runs the email-and-password login step of checkout. The email is prefilled from the newInstance
 * argument or from saved state. attemptLogin validates both fields and sends a LoginRequest.
 * OAuthCallback stores the returned OAuth data in RequestQueue2 and then requests the user data.
 * LoginCallback finishes through onLoggedIn, signup tracking and listener.onClear. Failures reset
 * the button, and a failed user-data step also logs the session out. Show and hide buttons toggle
 * the password's visibility, and the forgot-password link opens RecoverPasswordDialog with the
 * current email text.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.CheckButton;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;

public class LoginFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener
{
    // ==========================================================
    // CONSTANTS
    // ==========================================================
    private static final String PARAM_EMAIL = "email";

    // ==========================================================
    // VARS
    // ==========================================================
    private CheckButton loginButton;
    private FoodPandaEditText emailField;
    private FoodPandaEditText passwordField;
    private View showPasswordButton;
    private View hidePasswordButton;

    private String email;

    private ItemListener listener;

    // ==========================================================
    // CONSTRUCTOR
    // ==========================================================
    public LoginFragment()
    {
    }

    /**
     * Puts the email into the arguments so the platform can recreate the fragment with it.
     */
    public static LoginFragment newInstance(String mail)
    {
        LoginFragment fragment = new LoginFragment();

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_EMAIL, mail);
        fragment.setArguments(bundle);

        return fragment;
    }

    // ==========================================================
    // LIFECYCLE
    // ==========================================================
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            email = getArguments().getString(PARAM_EMAIL);
        }

        if (savedInstanceState != null)
        {
            email = savedInstanceState.getString(PARAM_EMAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.login_checkout_fragment, container, false);

        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        loginButton.cancelCallbacks();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (getParentFragment() instanceof ItemListener)
        {
            listener = (ItemListener) getParentFragment();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        emailField = (FoodPandaEditText) view.findViewById(R.id.emailEditText);
        emailField.setShouldKeepSpaceForHintAlways(true);

        // email is null when there were no arguments and no saved value, which leaves the field
        // empty.
        if (email != null)
        {
            emailField.setText(email);
        }

        passwordField = (FoodPandaEditText) view.findViewById(R.id.editTextPassword);
        passwordField.setShouldKeepSpaceForHintAlways(true);
        // Routes the keyboard's action key to onEditorAction, so Done submits the form.
        passwordField.setOnEditorActionListener(this);

        hidePasswordButton = view.findViewById(R.id.hidePassword);
        hidePasswordButton.setOnClickListener(this);

        showPasswordButton = view.findViewById(R.id.showPassword);
        showPasswordButton.setOnClickListener(this);

        loginButton = (CheckButton) view.findViewById(R.id.logIn);
        loginButton.setHostAndText(this, R.string.NEXTGEN_LOG_IN);
        loginButton.setOnClickListener(this);

        View forgotPassword = view.findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        loginButton.runPendingActions();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The view may not exist yet when state is saved, so the field is checked before reading
        // it.
        if(emailField != null && emailField.getText() != null)
        {
            outState.putString(PARAM_EMAIL, emailField.getText().toString());
        }
    }

    @Override
    public void onStop()
    {
        ViewUtils.hideKeyboard(getActivity(), getView());

        super.onStop();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        listener = null;
    }

    // ==========================================================
    // EVENT LISTENERS
    // ==========================================================
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        // Only the Done action submits. Returning false leaves the event unconsumed, so the
        // platform's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            attemptLogin();
        }
        return false;
    }

    private void attemptLogin()
    {
        // On failure, validateInputs has already shown the field errors, and no request is sent.
        if (validateInputs())
        {
            loginButton.showProgress();

            // Sends the field text unmodified, including any surrounding spaces.
            LoginRequest request = new LoginRequest(new OAuthCallback(), null, emailField.getText().toString(),
                    passwordField.getText().toString());

            request.send();
        }
    }

    public boolean validateInputs()
    {
        // Both checks always run, with no early return, so an invalid email and a short password
        // show their errors at the same time.
        boolean isValid = true;

        if (!ViewUtils.isValidEmail(emailField.getText().toString()))
        {
            isValid = false;
            // An error that is already shown is kept rather than replaced.
            if (emailField.getCustomError() == null)
            {
                emailField.setCustomError(R.string.NEXTGEN_ERROR_EMAIL_INVALID);
            }
        }

        if (!ViewUtils.hasMinimumLength(passwordField.getText().toString()))
        {
            isValid = false;
            if (passwordField.getCustomError() == null)
            {
                passwordField.setCustomError(R.string.NEXTGEN_ERROR_PASSWORD_INVALID);
            }
        }

        return isValid;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.hidePassword)
        {
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            passwordField.setSelection(passwordField.length());
            hidePasswordButton.setVisibility(View.GONE);
            showPasswordButton.setVisibility(View.VISIBLE);
        }
        else if (v.getId() == R.id.showPassword)
        {
            // HideReturnsTransformationMethod shows the password characters in plain text.
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordField.setSelection(passwordField.length());
            showPasswordButton.setVisibility(View.GONE);
            hidePasswordButton.setVisibility(View.VISIBLE);
        }
        else if (v.getId() == R.id.logIn)
        {
            attemptLogin();
        }
        else if (v.getId() == R.id.forgotPassword)
        {
            // Passes the current field text, which may be empty or invalid, for the dialog to
            // prefill.
            showDialog(RecoverPasswordDialog.newInstance(emailField.getText().toString()),
                    "RecoverAccountDialogFragment",
                    getChildFragmentManager());
        }
    }

    @Override
    protected String getScreenName()
    {
        return "Login Screen";
    }

    // ==========================================================
    // INNER CLASSES
    // ==========================================================
    class OAuthCallback implements ResponseListener<OAuthData>
    {
        @Override
        public void onResponse(OAuthData oAuthData)
        {
            if (oAuthData != null)
            {
                // The OAuth data is stored before the user-data request is created and sent.
                RequestQueue2.setOAuthData(oAuthData);
                new UserDataRequest(null, new LoginCallback(), null).send();
            }
        }

        @Override
        public void onError(VolleyError error)
        {
            // A failed credential step resets the button and records a failed login for tracking.
            loginButton.reset();
            TrackingHelper.onSignup(null, "login", false);
            TrackingHelper.trackEmailLogin("checkout");
        }
    }

    class LoginCallback implements ResponseListener<UserData>
    {
        @Override
        public void onResponse(final UserData userData)
        {
            if (userData != null)
            {
                // Login completion waits until the button's success animation has finished.
                loginButton.showSuccessThen(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onLoggedIn("checkout", userData, false);
                        TrackingHelper.onSignup(userData, "login", true);

                        if (listener != null)
                        {
                            listener.onClear();
                        }
                    }
                });
            }
            else
            {
                loginButton.reset();
            }
        }

        @Override
        public void onError(VolleyError error)
        {
            loginButton.reset();
            TrackingHelper.onSignup(null, "login", false);

            // The OAuth data was already stored in the first step, so a failed user-data fetch
            // logs the session out.
            CustomerSession.logout();
        }
    }
}
