/*
 * Collects a mobile number for the current shopping cart, prefilled from the cart's extras, and
 * reports the outcome to a parent fragment that implements LoadStateListener. OK writes the number
 * and a save flag into the cart extras and calls onLoadStart. Cancel sets the cart's change-for
 * value to -1.0 and calls onLoadEnd. Both paths dismiss the dialog, except OK with an empty field,
 * which keeps it open and shows an error.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FPCheckbox;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog that asks for the customer's mobile phone number and whether to save it.
 */
public class InsertNumberDialog extends DialogFragment implements View.OnClickListener {

    public static String TAG = "aon";

    FoodPandaEditText phoneField;
    FPCheckbox saveCheckbox;

    View okButton;
    View cancelButton;

    LoadStateListener listener;

    Map<String, String> cartInfo = new HashMap<>();

    public static InsertNumberDialog newInstance() {
        return new InsertNumberDialog();
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlmostFullWidthDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View view = inflater.inflate(R.layout.dialog_fragment_insert_number, container, false);

        // The prefill uses the "mobile_phone_number" entry when the extras map is non-null and
        // holds that key; otherwise the field starts empty.
        cartInfo = ShoppingCart.currentOrNew().getExtras();
        TextView dialCodeTextView = (TextView) view.findViewById(R.id.dial_code);
        // The dial code comes from the session's country data and is shown beside the input,
        // separate from the typed number.
        dialCodeTextView.setText(CustomerSession.getCountryDataOrDefault().getCountry().getDialCode());

        saveCheckbox = (FPCheckbox) view.findViewById(R.id.save_field);
        phoneField = (FoodPandaEditText) view.findViewById(R.id.insert_field);

        if (cartInfo != null) {
            if (cartInfo.containsKey("mobile_phone_number")) {
                phoneField.setText(cartInfo.get("mobile_phone_number"));
            }
        }

        //keep space to show hint above input text
        phoneField.setShouldKeepSpaceForHintAlways(true);
        phoneField.setDrawAtStartOfParent(true);

        okButton = view.findViewById(R.id.ok_button);
        cancelButton = view.findViewById(R.id.cancel_button);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Results are reported only to a parent fragment that implements LoadStateListener; with
        // any other parent, listener stays null.
        Fragment parent = getParentFragment();
        if (parent instanceof LoadStateListener) {
            listener = (LoadStateListener) parent;
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the listener here stops callbacks once the view is gone; onCreateView looks up
        // the parent again if the view is rebuilt.
        listener = null;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ShoppingCart cart = ShoppingCart.currentOrNew();

        if (id == R.id.ok_button) {
            // With no LoadStateListener parent, tapping OK does nothing at all: no write, no error
            // message and no dismiss.
            if (listener != null) {

                if (!phoneField.getText().toString().isEmpty()) {
                    HashMap<String, String> extraParms = cart.getExtras();

                    extraParms.put("mobile_phone_number", phoneField.getText().toString());
                    // The save choice is stored as the string "1" when the box is checked and "0"
                    // otherwise, in the same map as the typed number.
                    extraParms.put("save_mobile", saveCheckbox.isChecked() ? "1" : "0");
                    listener.onLoadStart();
                    dismissAllowingStateLoss();
                } else {

                    ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_ERROR_FIELD_MANDATORY);
                }


            }
        } else if (id == R.id.cancel_button) {

            // Cancel runs whether or not a listener exists; only the onLoadEnd callback depends on
            // it.
            cart.setChangeFor(-1.0);
            if (listener != null) {
                listener.onLoadEnd();
            }
            dismissAllowingStateLoss();
        }
    }
}
