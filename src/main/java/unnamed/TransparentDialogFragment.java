/*
 * Applies a transparent style with no title, full width and no dim, and blocks cancelling by back
 * press or outside touch. It adds no view of its own.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.global.foodpanda.android.R;

public class TransparentDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TransparentBackgroundDialogFullWidthNoDim);
        setCancelable(false);
    }
}
