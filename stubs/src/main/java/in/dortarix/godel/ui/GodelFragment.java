/*
 * Stand-in for the payment browser SDK's base fragment (in.dortarix.godel.ui.GodelFragment), whose
 * core can't be had here: a support fragment that keeps the activity it is attached to.
 */
package in.dortarix.godel.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class GodelFragment extends Fragment {

    private Activity attachedActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }

    public Activity getAttachedActivity() {
        return attachedActivity;
    }
}
