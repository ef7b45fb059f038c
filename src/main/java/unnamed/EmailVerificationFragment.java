/*
 * Collects an email address during checkout, checks it locally against the platform email pattern,
 * sends it to the server and passes the outcome to the parent fragment's ItemListener. onAttach
 * takes the listener from the parent, onViewCreated binds the field, the next button and a
 * create-account link, and submitEmail sends an UpdateEmailRequest whose EmailCallback picks one
 * of three outcomes. verifiedEmail is set when the server knows the address but it has no
 * password. It is kept across recreation through the saved bundle, and while it is set the text
 * watcher keeps the next button disabled. The button's pending actions are run in onResume and
 * cancelled in onPause.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.CheckButton;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.data.models.checkout.EmailDetails;
import com.global.foodpanda.android.net.base.ApiError;

public class EmailVerificationFragment extends BaseFragment implements View.OnClickListener
{
    // ==========================================================
    // CONSTANTS
    // ==========================================================
    public static final String PARAM_SOCIAL_EMAIL = "social_email";

    // ==========================================================
    // VARS
    // ==========================================================
    private String verifiedEmail;

    /**
     * Stays null when the parent fragment does not implement ItemListener, and is cleared in
     * onDetach, so every use checks it first.
     */
    private ItemListener listener;

    private FoodPandaEditText emailField;
    private CheckButton nextButton;

    // ==========================================================
    // CONSTRUCTOR
    // ==========================================================
    public EmailVerificationFragment()
    {
    }

    // ==========================================================
    // LIFECYCLE
    // ==========================================================
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // For a top-level fragment getParentFragment returns null, and instanceof on null is
        // false, so the listener simply stays unset.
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

        nextButton = (CheckButton) view.findViewById(R.id.nextStepButton);
        nextButton.setOnClickListener(this);
        nextButton.setHostAndText(this, R.string.NEXTGEN_NEXT_STEP);

        TextView create = (TextView) view.findViewById(R.id.create_account);
        create.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    // Passes whatever is typed, valid or not, with true. The server-driven path in
                    // EmailCallback passes false for unknown addresses.
                    listener.onItemRemoved(emailField.getText().toString(), true);
                }
            }
        });

        addEmailWatcher();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        nextButton.runPendingActions();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // verifiedEmail may be null here. The bundle then holds null under the key, and onCreate
        // restores null.
        outState.putString(PARAM_SOCIAL_EMAIL, verifiedEmail);
    }

    @Override
    public void onStop()
    {
        // Hides the keyboard before super.onStop, while getView still returns the fragment's view.
        ViewUtils.hideKeyboard(getActivity(), getView());

        super.onStop();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // After detach no callback can reach the old parent, because each listener use checks for
        // null.
        listener = null;
    }

    // ==========================================================
    // PRIVATE METHODS
    // ==========================================================
    private void addEmailWatcher()
    {
        emailField.addTextChangedListener(emailWatcher);
    }

    private TextWatcher emailWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            s.toString();

            // Each edit enables the button only while no email has been marked verified. For
            // example, after the server reports a known address without a password, typing another
            // character leaves the button disabled.
            nextButton.setEnabled(verifiedEmail == null);
        }
    };

    // ==========================================================
    // LIFECYCLE
    // ==========================================================
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            // onCreate runs before onViewCreated, so the watcher added there already sees the
            // restored value.
            verifiedEmail = savedInstanceState.getString(PARAM_SOCIAL_EMAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.enter_email_checkout_layout, container, false);

        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with runPendingActions in onResume, so button actions queued while paused are not
        // run against a paused fragment.
        nextButton.cancelCallbacks();
    }

    // ==========================================================
    // EVENT LISTENERS
    // ==========================================================
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.nextStepButton)
        {
            submitEmail();
        }
    }

    private void submitEmail()
    {
        // Matches the whole field text, so an empty field or one with stray spaces fails and shows
        // the invalid-email error.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches())
        {
            // Keeps an error that is already shown, such as a server message from onError, instead
            // of replacing it.
            if (emailField.getCustomError() == null)
            {
                emailField.setCustomError(R.string.NEXTGEN_ERROR_EMAIL_INVALID);
            }
        }
        else
        {
            // Puts the button into progress before the request. Both callback paths leave that
            // state through showSuccessThen or reset.
            nextButton.showProgress();
            UpdateEmailRequest request = new UpdateEmailRequest(emailField.getText().toString(), new EmailCallback(), null);
            request.send();
        }
    }

    @Override
    protected String getScreenName()
    {
        return "Email Verification Screen";
    }

    // ==========================================================
    // INNER CLASSES
    // ==========================================================

    class EmailCallback implements ResponseListener<EmailDetails>
    {
        @Override
        public void onResponse(final EmailDetails details)
        {
            // A null body resets the button, and the user can submit again.
            if (details != null)
            {
                nextButton.showSuccessThen(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The outcome is decided only after the success animation. A known address
                        // with a password goes to onSelectionChanged. A known address without one
                        // stays here. An unknown address goes to onItemRemoved with false.
                        if (details.known)
                        {
                            if (details.hasPassword)
                            {
                                if (listener != null)
                                {
                                    listener.onSelectionChanged(emailField.getText().toString(), true);
                                }
                            }
                            else
                            {
                                // Records the address so the text watcher and saved state keep the
                                // button disabled afterwards.
                                verifiedEmail = emailField.getText().toString();
                                nextButton.setEnabled(false);
                            }
                        }
                        else
                        {
                            if (listener != null)
                            {
                                listener.onItemRemoved(emailField.getText().toString(), false);
                            }
                        }
                    }
                });
            }
            else
            {
                nextButton.reset();
            }
        }

        @Override
        public void onError(VolleyError error)
        {
            nextButton.reset();

            if (error instanceof ApiError)
            {
                // Only touches the field while the fragment is attached, because the response may
                // arrive after it was removed.
                if (isAdded() && !isDetached())
                {
                    // Prefers the error's message, then the ApiError customer errors text. If both
                    // are empty, the button is reset but no field error appears.
                    if (!TextUtils.isEmpty(error.getMessage()))
                    {
                        emailField.setCustomError(error.getMessage());
                    }
                    else
                    {
                        ApiError apiError = (ApiError) error;

                        String customErrorText = apiError.getCustomerErrorsText();
                        if (!TextUtils.isEmpty(customErrorText))
                        {
                            emailField.setCustomError(customErrorText);
                        }
                    }
                }
            }
        }
    }
}
