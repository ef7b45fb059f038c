/*
 * Dialog that asks for a new password for a reset code taken from its arguments and submits both
 * through a ResetPasswordRequest. The view wires a show/hide toggle and a confirm button to
 * onClick. The toggle flips passwordVisible, and updatePasswordVisibility switches the field's
 * input type and label text. A missing code closes the dialog on start, and a successful response
 * also closes it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;

public class ResetPasswordDialog extends CornerDialogFragment implements View.OnClickListener {
    /**
     * Null when no code was passed, in which case onStart dismisses the dialog.
     */
    private String resetCode;
    private FoodPandaEditText passwordField;

    private FoodPandaTextView hidePasswordView;
    /**
     * Starts false, so the password is hidden when first shown.
     */
    private boolean passwordVisible;

    public static ResetPasswordDialog newInstance(String resetCode) {
        Bundle args = new Bundle();
        ResetPasswordDialog fragment = new ResetPasswordDialog();
        args.putString("code", resetCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resetCode = getArguments().getString("code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reset_password_dialog, container, false);
        passwordField = (FoodPandaEditText) view.findViewById(R.id.passwordEditText);
        passwordField.setShouldKeepSpaceForHintAlways(true);
        passwordField.setErrorTextView((TextView) view.findViewById(R.id.errorView));

        hidePasswordView = (FoodPandaTextView) view.findViewById(R.id.hidePassword);
        hidePasswordView.setOnClickListener(this);
        // Applied once the views exist, so the field matches the current visibility state.
        updatePasswordVisibility();

        view.findViewById(R.id.confirmButton).setOnClickListener(this);
        return view;
    }

    private void updatePasswordVisibility() {
        // Guards against views that are null before onCreateView or after onDestroyView.
        if (passwordField == null || hidePasswordView == null) {
            return;
        }
        if (passwordVisible) {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // After each input type change, the cursor is put back at the end of the text.
            passwordField.setSelection(passwordField.length());
            hidePasswordView.setCustomText(R.string.NEXTGEN_HIDE);
        } else {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordField.setSelection(passwordField.length());
            hidePasswordView.setCustomText(R.string.NEXTGEN_SHOW);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so the dialog holds no views after its view is gone.
        passwordField = null;
        hidePasswordView = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (resetCode == null) {
            // Dismissal is posted to the current thread's looper instead of running inside
            // onStart, and uses the state-loss variant.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hidePassword) {
            passwordVisible = !passwordVisible;
            updatePasswordVisibility();
        } else if (v.getId() == R.id.confirmButton) {
            // A password failing ViewUtils.hasMinimumLength gets the minimum-length error on the
            // field, and nothing is sent.
            if (!ViewUtils.hasMinimumLength(passwordField.getText().toString())) {
                passwordField.setCustomError(R.string.NEXTGEN_PASSWORD_MIN_4_CHARACTERS);
            } else {
                ResetPasswordRequest request = new ResetPasswordRequest(resetCode, passwordField.getText().toString(), createResponseListener(), this);
                // The request goes through prefetch() and applyRequest; only a successful response
                // dismisses, and an error leaves the dialog open.
                applyRequest(request.prefetch());
            }
        }
    }

    private ResponseListener<Void> createResponseListener() {
        return new ResponseListener<Void>() {
            @Override
            public void onResponse(Void response) {
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
    }

    @Override
    protected String getScreenName() {
        return "Reset Password Screen";
    }

}
