/*
 * Shows a closed notice as an alert dialog inside its own activity. A restaurant-name extra
 * selects the restaurant form; without one, the opening-time form is used. The activity finishes
 * when the dialog goes away.
 */
package com.global.foodpanda.android.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.global.foodpanda.android.R;

/**
 * Tells that a restaurant ("FP_restaurant_name") or the whole service ("FP opening time", the
 * time it opens again) is closed, and closes itself with the dialog.
 */
public class FPClosedDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The extras bundle may be absent. Then no name is read and the service-closed form is
        // shown.
        String restaurantName = extras != null ? extras.getString("FP_restaurant_name") : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        if (restaurantName != null) {
            builder.setTitle(restaurantName).setMessage(R.string.NEXTGEN_CLOSED_WARNING);
        } else {
            // With no extras, the opening time is formatted into the message as an empty string.
            builder.setMessage(getString(R.string.fp_closed_opens_at, extras != null ? extras.getString("FP opening time") : ""));
        }
        // The OK button has no listener of its own. Any dismissal, by the button or by back, ends
        // the activity through the dismiss listener, so no blank activity is left behind.
        builder.setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
