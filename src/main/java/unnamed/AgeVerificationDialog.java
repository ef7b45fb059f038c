/*
 * Asks the user to confirm their age. The OK button is usable only while the checkbox is ticked;
 * OK records the confirmation in PreferencesStore and closes the dialog, and Cancel finishes the
 * whole host activity. Because the dialog is not cancelable, back presses and outside touches do
 * not dismiss it, so these two buttons are the only way out.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.global.foodpanda.android.R;

public class AgeVerificationDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "aol";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_age_verification_layout, container, false);
        final TextView okButton = (TextView) view.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.button_cancel)).setOnClickListener(this);

        ((CheckBox) view.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The OK button's enabled state follows the checkbox; its state before the first
                // change comes from the layout.
                if (checked) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        });
        return view;
    }

    public static AgeVerificationDialog newInstance() {
        return new AgeVerificationDialog();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_ok) {
            PreferencesStore.setAgeVerified();
            dismiss();
        } else if (id == R.id.button_cancel) {
            // Declining stores nothing, so a later age check shows the dialog again.
            getActivity().finish();
        }
    }
}
