/*
 * Collects the amount a cash-on-delivery customer wants change for and stores it on the current
 * shopping cart. The dialog prefills the field from the cart and shows the currency symbol on the
 * side the configuration names. It reports to a parent fragment that implements CodChangeHost:
 * onLoadStart after a value is stored, and onLoadEnd after cancel. When the dialog is created with
 * change required, the cancel button is hidden and an empty amount is refused.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;

public class CodChangeDialog extends DialogFragment implements View.OnClickListener {

    public static String TAG = "aom";

    EditText changeEditText;
    TextView currencyLabel;
    /**
     * Read from the arguments in onCreateView; it stays false when there are no arguments.
     */
    boolean changeRequired = false;

    View okButton;
    View cancelButton;
    /**
     * Set only when the parent fragment is a CodChangeHost, and cleared in onDestroyView; while it
     * is null, the OK button does nothing.
     */
    LoadStateListener listener;

    public static CodChangeDialog newInstance(boolean isChangeRequired) {
        Bundle args = new Bundle();
        args.putBoolean("need_for_change_required", isChangeRequired);
        CodChangeDialog fragment = new CodChangeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlmostFullWidthDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_cod_change, container, false);
        ShoppingCart shoppingCart = ShoppingCart.currentOrNew();
        // Example: a position of "right" or "RIGHT" uses the right label; any other value,
        // including null, uses the left one.
        if ("right".equalsIgnoreCase(CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCurrencySymbolPosition())) {
            currencyLabel = (TextView) view.findViewById(R.id.right_currency);
        } else {
            currencyLabel = (TextView) view.findViewById(R.id.left_currency);
        }
        currencyLabel.setVisibility(View.VISIBLE);
        currencyLabel.setText(CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCurrencySymbol());
        changeEditText = (EditText) view.findViewById(R.id.change_edit_text);
        // Stored values of zero or below, including the -1 written on cancel, leave the field
        // empty.
        if (shoppingCart.getChangeFor() > 0) {
            changeEditText.setText(String.valueOf(shoppingCart.getChangeFor()));
        }
        if (getArguments() != null) {
            changeRequired = getArguments().getBoolean("need_for_change_required", false);
        }

        okButton = view.findViewById(R.id.ok_button);
        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setVisibility(changeRequired ? View.GONE : View.VISIBLE);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if (getParentFragment() instanceof CodChangeHost) {
            listener = (CodChangeHost) getParentFragment();
        }

        // Posted so the click runs after the returned view has been attached.
        changeEditText.post(new Runnable() {
            @Override
            public void run() {
                changeEditText.performClick();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        ShoppingCart shoppingCart = ShoppingCart.currentOrNew();
        if (id == R.id.ok_button) {
            if (listener != null) {
                String amount = changeEditText.getText().toString();
                // The currency symbol is dropped before the amount is parsed.
                amount = amount.replace(CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCurrencySymbol(), "");
                // Example: "50" parses to 50.0, is stored, and the dialog closes; "abc" puts an
                // error on the field; "0" or "-5" parse but are not positive, so nothing is stored
                // and the dialog stays open with no error.
                if (!amount.isEmpty()) {
                    Double output;
                    try {
                        output = Double.valueOf(amount);
                    } catch (NumberFormatException e) {
                        changeEditText.setError(getString(R.string.NEXTGEN_SPECIFY_THE_AMOUNT_CHANGE));
                        return;
                    }
                    if (output > 0) {
                        shoppingCart.setChangeFor(output);
                        listener.onLoadStart();
                        dismissAllowingStateLoss();
                    }
                } else if (changeRequired) {
                    ViewUtils.showToast(getContext(), getString(R.string.NEXTGEN_SPECIFY_THE_AMOUNT_CHANGE));
                    changeEditText.setError(getString(R.string.NEXTGEN_SPECIFY_THE_AMOUNT_CHANGE));
                } else {
                    // When change is optional, empty input stores -1 and still closes the dialog
                    // with onLoadStart.
                    shoppingCart.setChangeFor(-1);
                    listener.onLoadStart();
                    dismissAllowingStateLoss();
                }
            }
        } else if (id == R.id.cancel_button) {
            shoppingCart.setChangeFor(-1.0);
            // Cancel notifies the listener only when one is set, like OK.
            if (listener != null) {
                listener.onLoadEnd();
            }
            dismissAllowingStateLoss();
        }
    }
}
