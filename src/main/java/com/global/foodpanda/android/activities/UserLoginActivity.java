package com.global.foodpanda.android.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;

import unnamed.DismissListener;
import unnamed.UserDetailsFragment;

/**
 * Log-in and registration (UserDetailsFragment) under the title given as the "TITLE" extra; it
 * closes once the user is logged in with the details the country asks for.
 */
public class UserLoginActivity extends FoodPandaActivity implements DismissListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        // The title falls back to the account title. The same resource id is handed to the
        // fragment.
        int title = getIntent().getIntExtra("TITLE", R.string.NEXTGEN_ACCOUNT);
        setTitleResource(title);

        if (savedInstanceState == null) {
            showFragment(UserDetailsFragment.newInstance(title), null, false, R.id.content);
        }
    }

    @Override
    public void onDismiss() {
        // The fragment's dismissal means log-in is complete, so the screen closes.
        finish();
    }
}
