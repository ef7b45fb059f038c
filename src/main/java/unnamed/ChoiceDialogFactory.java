package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Builds the dialing-code picker: the countries of DialogOptions in MobileCodeAdapter rows; the
 * tapped country goes to the callback.
 */
public class ChoiceDialogFactory {

    public static Dialog createChoiceDialog(Context context, final ResultCallback2 callback) {
        // Final so the click listener can map the tapped row back to its country.
        final MobileCodeAdapter adapter = new MobileCodeAdapter(DialogOptions.countries);
        return new AlertDialog.Builder(context)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position in the adapter.
                        callback.onResult(adapter.getCountry(which));
                    }
                })
                .create();
    }
}
