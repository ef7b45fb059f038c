package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.WindowManager;

/**
 * Dialog fragment that shows the soft keyboard while open and restores the previous input mode on dismiss
 */
public class SoftInputDialogFragment extends DialogFragment {
	/**
	 * Soft input mode of the window from before opening, put back on dismiss.
	 */
	private int previousSoftInputMode;

	@Override
	public void onDismiss( DialogInterface dialog ) {
		// The dialog can already be gone, which is why both it and its window are checked.
		if ( getDialog() != null && getDialog().getWindow() != null ) {
			getDialog().getWindow().setSoftInputMode( previousSoftInputMode );
		}
		super.onDismiss( dialog );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		// Assumes the dialog exists here; a showsDialog of false would make this throw.
		previousSoftInputMode = getDialog().getWindow().getAttributes().softInputMode;
		getDialog().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
	}
}
