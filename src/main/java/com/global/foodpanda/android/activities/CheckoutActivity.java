/*
 * Hosts checkout in one content container. It adds the basket fragment once, with the launch
 * extras as its arguments, and sets the title when the child starts. The fragment's loading
 * reports become one overlay in the base class. Back and the up arrow go through the fragments
 * before the activity closes.
 */
package com.global.foodpanda.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;

import unnamed.CheckoutBasketFragment;
import unnamed.CheckoutHost;
import unnamed.TitledFragment;

/**
 * The basket and the checkout steps (CheckoutBasketFragment), up to the placed order's status.
 * The launch extras are the fragment's arguments ("fragment_tag" opens the order summary).
 */
public class CheckoutActivity extends FoodPandaActivity implements CheckoutHost {

    /**
     * Last state passed to setLoading. The base class counts starts and finishes, so each true
     * must be matched by exactly one false, or the overlay never leaves.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar and the content container can be found.
        setContentView(R.layout.activity_content);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            addCheckoutFragment();
        }
    }

    /**
     * Puts the checkout fragment in place unless it is there already (the order status inside it
     * asks again once it is created).
     */
    public void addCheckoutFragment() {
        if (!(fragmentManager.findFragmentById(R.id.content) instanceof CheckoutBasketFragment)) {
            // Not put on the back stack, so back can never pop the basket; it leaves the activity
            // instead.
            showFragment(CheckoutBasketFragment.newInstance(getIntent().getExtras()), CheckoutBasketFragment.TAG, false, R.id.content);
        }
    }

    @Override
    public void onChildStarted() {
        setTitleResource(R.string.NEXTGEN_CHECKOUT);
    }

    /**
     * The loading overlay while the order is placed; repeated calls with the same state do nothing.
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading != this.loading) {
            this.loading = loading;
            if (loading) {
                onLoadingStarted(true, R.string.NEXTGEN_CREATING_ORDER);
            } else {
                onLoadingFinished(true, R.string.NEXTGEN_CREATING_ORDER);
            }
        }
    }

    /**
     * Back first goes to the previous checkout step; at the first one it closes the checkout.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        // If the content fragment is a TitledFragment with navigation enabled, a back that no
        // fragment consumed is swallowed instead of closing the activity.
        if (!consumeBack() && !(fragment instanceof TitledFragment && ((TitledFragment) fragment).isNavigationEnabled())) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as back, so it also steps through checkout first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
