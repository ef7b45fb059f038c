/*
 * Hosts the saved-address list in a plain activity with the app toolbar and hands the launching
 * intent's extras to the list fragment as its arguments.
 */
package com.global.foodpanda.android.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;

import unnamed.AddressBookListFragment;

/**
 * The customer's saved addresses (AddressBookListFragment), outside a checkout: no vendor.
 */
public class AddressBookActivity extends FoodPandaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitleResource(R.string.NEXTGEN_ADDRESS_BOOK);

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            AddressBookListFragment fragment = new AddressBookListFragment();
            fragment.setArguments(getIntent().getExtras());
            showFragment(fragment, null, false, R.id.content);
        }
    }
}
