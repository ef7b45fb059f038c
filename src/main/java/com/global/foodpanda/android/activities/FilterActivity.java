package com.global.foodpanda.android.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;

import unnamed.VendorFilterFragment;

/**
 * Sorting and filters of the restaurant list (VendorFilterFragment). Choices go straight into
 * the shared VendorFilterHandler; the list applies them and refetches when it shows again.
 */
public class FilterActivity extends FoodPandaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitleResource(R.string.filter);

        // Only on a fresh start. After recreation the restored fragment stays in place.
        if (savedInstanceState == null) {
            showFragment(new VendorFilterFragment(), null, false, R.id.content);
        }
    }
}
