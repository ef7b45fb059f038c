/*
 * Base for dialogs with no title bar and the white cornered style, sized to nine tenths of the
 * screen width by the base class's onResume.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.global.foodpanda.android.R;

public abstract class CornerDialogFragment extends BaseDialogFragment {

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WhiteBackgroundCornerDialog);
	}

	@Override
	protected boolean isFullWidth() {
		return true;
	}
}
