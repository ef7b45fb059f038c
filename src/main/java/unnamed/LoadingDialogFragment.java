/*
 * Shows a loading dialog that has no title and cannot be cancelled. Its layout holds a Lottie
 * animation view, and the window is stretched to fill the screen on every resume.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.global.foodpanda.android.R;

public class LoadingDialogFragment extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TransparentBackgroundDialogFullWidthNoDim);
        // Back presses and outside touches do not close it, so whoever shows it must dismiss it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Inflates with an inflater built from the activity instead of the one passed in, so
        // getActivity() must be non-null here.
        LayoutInflater newInflater = LayoutInflater.from(getActivity());
        view = newInflater.inflate(R.layout.progress_dialog_orange, container, false);
        // The animation view is made visible explicitly when the view is created.
        LottieAnimationView loadingView = (LottieAnimationView) view.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is null when the fragment is not shown as a dialog, so the window is only
        // resized when a dialog exists.
        if (getDialog() != null) {
            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            Window w = getDialog().getWindow();
            // Copying the current attributes first means only width and height change, and the
            // rest of the style's window settings are kept.
            wlp.copyFrom(w.getAttributes());
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            w.setAttributes(wlp);
        }
    }
}
