/*
 * Shows a dialog that requests a password reset for an email address. The address comes from the
 * newInstance argument or, failing that, from saved state, and it prefills the field. The reset
 * button sends a ValidateRequest for the current field text with errors suppressed.
 * RecoverCallback shows a success message and dismisses the dialog if it is still attached. Errors
 * are ignored, so the dialog stays open.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;

public class RecoverPasswordDialog extends BaseDialogFragment implements View.OnClickListener
{
    // ==========================================================
    // CONSTANTS
    // ==========================================================
    static final String PARAM_EMAIL = "email";

    // ==========================================================
    // VARS
    // ==========================================================
    private FoodPandaEditText emailField;
    private String email;

    // ==========================================================
    // CONSTRUCTOR
    // ==========================================================
    public RecoverPasswordDialog()
    {
    }

    /**
     * Stores the address in the arguments so it survives recreation of the dialog.
     */
    public static RecoverPasswordDialog newInstance(String mail)
    {
        RecoverPasswordDialog fragment = new RecoverPasswordDialog();

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_EMAIL, mail);
        fragment.setArguments(bundle);

        return fragment;
    }

    // ==========================================================
    // LIFECYCLE
    // ==========================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.password_recovery_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        emailField = (FoodPandaEditText) view.findViewById(R.id.emailEditText);
        // The field stays empty when no address was passed or saved.
        if (email != null)
        {
            emailField.setText(email);
        }

        view.findViewById(R.id.resetPassword).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.WhiteBackgroundCornerDialog);

        // Arguments take precedence, so saved state is read only for an instance created without
        // arguments.
        if (getArguments() != null)
        {
            email = getArguments().getString(PARAM_EMAIL);
        }
        else if (savedInstanceState != null)
        {
            email = savedInstanceState.getString(PARAM_EMAIL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saves the address given at creation, not the field's current text. Edits in the field
        // are not kept by this key.
        outState.putString(PARAM_EMAIL, email);
    }

    // ==========================================================
    // EVENT LISTENERS
    // ==========================================================
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.resetPassword)
        {
            AnalyticsTracker2.trackPasswordChangeRequest();
            // Sends the current field text with no local format check. The cast throws a
            // ClassCastException if the host activity is not a FoodPandaActivity.
            new ValidateRequest(emailField.getText().toString(),
                    (FoodPandaActivity) getActivity(), new RecoverCallback()).suppressErrors().send();
        }
    }

    @Override
    protected boolean isFullWidth()
    {
        return true;
    }

    @Override
    protected String getScreenName()
    {
        return "Recover Your Account Screen";
    }

    // ==========================================================
    // INNER CLASSES
    // ==========================================================
    class RecoverCallback implements ResponseListener<Boolean>
    {
        @Override
        public void onResponse(Boolean success)
        {
            // A null response leaves the dialog open with no message.
            if (success != null)
            {
                ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_FORGOT_PASSWORD_SUCCESS);
                // The response may arrive after the dialog was closed or while it is being
                // removed, so it is dismissed only when still attached. dismissAllowingStateLoss
                // avoids the state-loss exception if state was already saved.
                if (isAdded() && !isDetached() && !isRemoving())
                {
                    dismissAllowingStateLoss();
                }
            }
        }

        @Override
        public void onError(VolleyError error)
        {
        }
    }
}
