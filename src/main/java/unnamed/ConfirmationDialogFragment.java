/*
 * Keeps the resource ids and the tag in the fragment arguments, so the dialog can be rebuilt from
 * them after the fragment is recreated, and turns them into texts only when the dialog is created.
 * A listener is never stored; each click looks one up, and with no listener the click only closes
 * the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/**
 * Yes/no dialog with translated texts (or the ready message text ConfirmDialog gives). The
 * answer goes, with the tag given to newInstance, to the parent fragment when it is a
 * ConfirmationListener, else to the activity when it is one.
 */
public class ConfirmationDialogFragment extends BaseDialogFragment {

    public interface ConfirmationListener {
        void onPositiveClick(ConfirmationDialogFragment dialogFragment, String tag);

        void onNegativeClick(ConfirmationDialogFragment dialogFragment, String tag);
    }

    /**
     * The message id goes under "message" even when it is 0, as ConfirmDialog passes;
     * onCreateDialog prefers "message_text" whenever that key exists.
     */
    public static ConfirmationDialogFragment newInstance(int messageRes, int titleRes, int positiveRes, int negativeRes, String tag) {
        Bundle args = new Bundle();
        args.putInt("message", messageRes);
        args.putInt("title", titleRes);
        args.putInt("positive", positiveRes);
        args.putInt("negative", negativeRes);
        args.putString("tag", tag);
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be set, which holds for instances from newInstance or ConfirmDialog.
        Bundle args = getArguments();
        LocalizedStrings strings = LocalizedStrings.getInstance();
        // containsKey, not a null check, picks the ready text: a "message_text" put as null still
        // wins over the "message" id and leaves the dialog without a message.
        return new AlertDialog.Builder(getActivity())
                .setTitle(strings.translate(getContext(), null, null, args.getInt("title")))
                .setMessage(args.containsKey("message_text") ? args.getString("message_text")
                        : strings.translate(getContext(), null, null, args.getInt("message")))
                .setPositiveButton(strings.translate(getContext(), null, null, args.getInt("positive")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resolved on each click, so the answer reaches whichever parent or
                        // activity the fragment is attached to at that moment.
                        ConfirmationListener listener = getListener();
                        if (listener != null) {
                            // The tag is read from the arguments again, so it survives recreation
                            // like the ids.
                            listener.onPositiveClick(ConfirmationDialogFragment.this, getArguments().getString("tag"));
                        }
                    }
                })
                .setNegativeButton(strings.translate(getContext(), null, null, args.getInt("negative")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfirmationListener listener = getListener();
                        if (listener != null) {
                            listener.onNegativeClick(ConfirmationDialogFragment.this, getArguments().getString("tag"));
                        }
                    }
                })
                .create();
    }

    private ConfirmationListener getListener() {
        // The parent comes first: when both the parent fragment and the activity implement the
        // listener, only the parent is told.
        if (getParentFragment() instanceof ConfirmationListener) {
            return (ConfirmationListener) getParentFragment();
        } else if (getActivity() instanceof ConfirmationListener) {
            return (ConfirmationListener) getActivity();
        }
        // With neither a listener, both button handlers do nothing beyond the dialog's own
        // dismissal.
        return null;
    }
}
