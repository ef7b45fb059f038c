/*
 * Dialog that asks for the current password and a new one typed twice, then sends a password
 * change request. The OK button and the keyboard done action on the confirm field both lead to
 * submitPasswordChange. It runs validateInputs and, when every check passes and no request is in
 * flight, posts the old and new password as JSON. The isSaving flag blocks repeat submissions
 * until PasswordChangeCallback clears it on a response or an error.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.data.models.account.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordDialog extends SoftInputDialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {
	private FoodPandaEditText currentPasswordField;
	private FoodPandaEditText newPasswordField;
	private FoodPandaEditText confirmPasswordField;

	/**
	 * Set just before the request is sent and reset in both callback methods, so taps on OK while
	 * it is true do nothing.
	 */
	private boolean isSaving = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_fragment_change_password, container, false);

		// Set the width of the title layout to 9/10 the screen width
		View titleLayout = root.findViewById(R.id.dialogTitle);
		int width = getActivity().getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
		// Integer arithmetic: on a 1080 px wide screen the title gets 9720 / 10 = 972 px.
		params.width = (9 * width) / 10;
		titleLayout.setLayoutParams(params);

		currentPasswordField = (FoodPandaEditText) root.findViewById(R.id.editTextCurrentPassword);
		currentPasswordField.setShouldKeepSpaceForHintAlways(true);
		newPasswordField = (FoodPandaEditText) root.findViewById(R.id.editTextPassword);
		newPasswordField.setShouldKeepSpaceForHintAlways(true);
		confirmPasswordField = (FoodPandaEditText) root.findViewById(R.id.editTextConfirmPassword);
		confirmPasswordField.setShouldKeepSpaceForHintAlways(true);

		root.findViewById(R.id.buttonOk).setOnClickListener(this);
		root.findViewById(R.id.buttonCancel).setOnClickListener(this);
		confirmPasswordField.setOnEditorActionListener(this);

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Request focus for the current password field and show the soft keyboard
		currentPasswordField.requestFocus();
		ViewUtils.showKeyboard(getActivity(), currentPasswordField);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the platform title bar, so the layout's own title view is the only heading.
		setStyle(STYLE_NO_TITLE, getTheme());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonCancel:
			dismiss();
			break;
		case R.id.buttonOk:
			submitPasswordChange();
			break;
		}
	}

	private void submitPasswordChange() {
		if (validateInputs()) {
			// Validation still runs and shows errors while a save is pending; only the request
			// itself is skipped.
			if (!isSaving) {
				JSONObject json = new JSONObject();
				try {
					json.put("old_password", currentPasswordField.getText().toString());
					json.put("new_password", newPasswordField.getText().toString());
				} catch (JSONException e) {
					Logger.logException(e.getMessage(), e);
				}

				isSaving = true;
				UpdatePasswordRequest request = new UpdatePasswordRequest(json, null, new PasswordChangeCallback());
				request.prefetch();
				request.setShouldCache(false);
				request.send();
			}
		}
	}

	/**
	 * Method to validate the user input.
	 * 
	 * @return True if valid. False otherwise
	 */
	public boolean validateInputs() {
		// Every check runs even after one fails, so each field gets its own error. The empty-field
		// checks come last, so they are the final errors set on a field that is empty.
		boolean isValid = true;
		if (!ViewUtils.hasMinimumLength(currentPasswordField.getText().toString())) {
			currentPasswordField.setCustomError(R.string.NEXTGEN_ERROR_PASSWORD_INVALID);
			isValid = false;
		}

		if (!ViewUtils.hasMinimumLength(newPasswordField.getText().toString())) {
			newPasswordField.setCustomError(R.string.NEXTGEN_ERROR_PASSWORD_INVALID);
			isValid = false;
		}

		if (!ViewUtils.hasMinimumLength(confirmPasswordField.getText().toString())) {
			confirmPasswordField.setCustomError(R.string.NEXTGEN_ERROR_PASSWORD_INVALID);
			isValid = false;
		}

		if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
			confirmPasswordField.setCustomError(R.string.NEXTGEN_ERROR_PASSWORDS_DONT_MATCH);
			isValid = false;
		}

		if (currentPasswordField.getText().length() == 0) {
			currentPasswordField.setCustomError(R.string.NEXTGEN_ERROR_FIELD_MANDATORY);
			isValid = false;
		}

		if (newPasswordField.getText().length() == 0) {
			newPasswordField.setCustomError(R.string.NEXTGEN_ERROR_FIELD_MANDATORY);
			isValid = false;
		}

		if (confirmPasswordField.getText().length() == 0) {
			confirmPasswordField.setCustomError(R.string.NEXTGEN_ERROR_FIELD_MANDATORY);
			isValid = false;
		}
		return isValid;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		// Submit when the "done" action is triggered from the confirm password field.
		case EditorInfo.IME_ACTION_DONE:
			submitPasswordChange();
			break;
		}
		// Returning false leaves the action unconsumed, so the editor still applies its default
		// handling after the submit.
		return false;
	}

	class PasswordChangeCallback implements ResponseListener<UserData> {

		@Override
		public void onResponse(UserData response) {
			// A null response shows no message and keeps the dialog open, but isSaving is still
			// cleared below so the user can try again.
			if (response != null) {
				ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_PASSWORD_CHANGED);
				// The response can arrive after the dialog has left the screen.
				// dismissAllowingStateLoss also permits closing after the host's state has been
				// saved.
				if (isAdded() && !isDetached()) {
					dismissAllowingStateLoss();
				}
			}
			isSaving = false;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			isSaving = false;
		}
	}

}
