/*
 * Shows the log-in prompt fragment under the voucher title and waits for the prompt's continue
 * callback.
 */
package com.global.foodpanda.android.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;

import unnamed.IntentFactory;
import unnamed.PleaseLoginDialogFragment;

/**
 * Asks a guest to log in before using vouchers; continuing opens the login screen.
 */
public class VoucherLoginPromptActivity extends FoodPandaActivity implements PleaseLoginDialogFragment.PleaseLoginListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitleResource(R.string.NEXTGEN_VOUCHER);
        // The prompt is added only on a fresh start, because the fragment manager restores it
        // after recreation.
        if (savedInstanceState == null) {
            showFragment(new PleaseLoginDialogFragment(), null, false, R.id.content);
        }
    }

    @Override
    public void onContinueClicked() {
        startActivity(IntentFactory.createLoginIntent(this, R.string.NEXTGEN_LOG_IN));
        // Finishing right after opening login keeps the prompt off the back stack, so back from
        // login does not return here.
        finish();
    }
}
