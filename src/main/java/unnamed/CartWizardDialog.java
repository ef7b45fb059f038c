/*
 * Shows a one-screen hint dialog whose title and picture depend on an integer type passed to
 * newInstance, and clears the matching pending-hint preference when its OK button is tapped. The
 * type travels in the fragment arguments, is read back in onCreateView, and is used again by
 * onClick to pick which flag to clear.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;

public class CartWizardDialog extends DialogFragment implements View.OnClickListener {
   private static final String WIZARD_TYPE = "wizard_type";

    public static String TAG = CartWizardDialog.class.getSimpleName();

    private TextView titleView;
    private ImageView imageView;
    private View submitButton;

    private int wizardType;

    ErrorDisplay listener;

    /**
     * The type is stored in the arguments rather than in a field, so it comes back with the
     * fragment after recreation; for example, newInstance(2) later shows the categories hint.
     */
    public static CartWizardDialog newInstance(int type) {
        CartWizardDialog cartWizard = new CartWizardDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(WIZARD_TYPE,type);
        cartWizard.setArguments(bundle);
        return cartWizard;
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlmostFullWidthDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View view = inflater.inflate(R.layout.dialog_cart_wizard, container, false);

        titleView = (TextView) view.findViewById(R.id.title);
        imageView = (ImageView) view.findViewById(R.id.image);

        // Without arguments, wizardType stays 0, no case matches, and the layout's default title
        // and image are shown.
        if ( null != getArguments() ) {
            wizardType = getArguments().getInt(WIZARD_TYPE);
            setScreenContent();
        }

        submitButton = view.findViewById(R.id.ok_button);
        submitButton.setOnClickListener(this);

        return view;
    }

    private void setScreenContent() {
        // Type 1 shows the swipe-to-delete hint and type 2 the categories hint; any other value
        // leaves the views untouched.
        switch (wizardType) {
            case 1 :
                titleView.setText(LocalizedStrings.getInstance().translateKey(getContext(), null, getString(R.string.NEXTGEN_SWIPE_DELETE)));
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.swipe_delete));
                break;
            case 2 :
                titleView.setText(LocalizedStrings.getInstance().translateKey(getContext(), null, getString(R.string.NEXTGEN_SWIPE_CATEGORIES)));
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.swipe_asset));
            default:
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_button) {
            dismissAllowingStateLoss();
            // The dialog is dismissed first and a flag is cleared after: only type 1 clears the
            // cart hint, and every other type, including 2 and 0, clears the categories hint.
            if ( wizardType == 1) {
                PreferencesStore.setCartWizardPending(false);
            } else {
               PreferencesStore.setCategoriesWizardPending(false);
            }

        }
    }


}
