/*
 * Builds an alert dialog with only an OK button from a list of strings. The strings travel in the
 * fragment arguments, so a recreated dialog still has them.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Shows a restaurant's event messages (for example delivery delays), one paragraph each.
 */
public class EventMessageDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGES = "messages";

    public static EventMessageDialogFragment newInstance(ArrayList<String> messages) {
        EventMessageDialogFragment dialog = new EventMessageDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_MESSAGES, messages);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The messages are joined with a blank line between them, so ["A", "B"] reads "A\n\nB".
        // The OK button has no listener, so it only closes the dialog.
        ArrayList<String> messages = getArguments().getStringArrayList(KEY_MESSAGES);
        return new AlertDialog.Builder(getActivity())
                .setMessage(TextUtils.join("\n\n", messages))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
