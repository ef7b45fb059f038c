package com.global.foodpanda.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;

import unnamed.HelpDetailFragment;

/**
 * One help page: the HTML of the "text" extra under the "title" extra, or, with
 * "terms-and-conditions" set, the terms page fetched from the server.
 */
public class HelpDetailActivity extends FoodPandaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            // The fragment is created without arguments. The "title", "text" and terms extras stay
            // on the activity's intent.
            showFragment(Fragment.instantiate(this, HelpDetailFragment.class.getName()), null, false, R.id.content);
        }
    }
}
