package unnamed;

import android.os.Bundle;

/**
 * ConfirmationDialogFragment whose message is a ready text (already translated and formatted)
 * instead of a string resource. The answer reaches the same ConfirmationListener.
 */
public class ConfirmDialog extends ConfirmationDialogFragment {

    public static ConfirmDialog newInstance(String message, int titleRes, int positiveRes, int negativeRes, String tag) {
        ConfirmDialog dialog = new ConfirmDialog();
        // The base arguments carry message 0. The message_text key put below takes precedence over
        // it in onCreateDialog.
        Bundle args = ConfirmationDialogFragment.newInstance(0, titleRes, positiveRes, negativeRes, tag).getArguments();
        args.putString("message_text", message);
        dialog.setArguments(args);
        return dialog;
    }
}
