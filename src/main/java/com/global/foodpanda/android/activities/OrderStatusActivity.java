/*
 * Hosts the order status screens in a single container. On a fresh start OrderStatusFragment2
 * receives the launching intent's extras, such as the "oc" order code HomeActivity sends.
 * showOrderDetails replaces it with a map fragment built from the details response and the three
 * coordinates. The up button goes through navigateBack, which defers to the normal back behaviour
 * unless the current TitledFragment has navigation enabled.
 */
package com.global.foodpanda.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDetailsResponse;

import unnamed.FragmentNavigator;
import unnamed.OrderStatusFragment2;
import unnamed.OrderStatusMapFragment;
import unnamed.TitledFragment;

public class OrderStatusActivity extends FoodPandaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);

        // Only a fresh start adds the fragment; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            OrderStatusFragment2 fragment = new OrderStatusFragment2();
            fragment.setArguments(getIntent().getExtras());
            showFragment(fragment, null, false, R.id.fragmentContainer);
        }

        showHomeAsUp();

        setScreenTitle(R.string.NEXTGEN_YOUR_ORDER);
    }

    public void showOrderDetails(OrderStatusDetailsResponse response, View mapContainer, Coordinates coordinatesDriver, Coordinates coordinatesRestaurant, Coordinates coordinatesClient) {
        OrderStatusMapFragment fragment = OrderStatusMapFragment.newInstance(response, coordinatesDriver, coordinatesRestaurant, coordinatesClient);
        // The map fragment replaces the current one under its simple class name as tag.
        FragmentNavigator.replaceFragment(OrderStatusMapFragment.class.getSimpleName(), this, fragment, R.id.fragmentContainer, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // get the item id
        final int id = item.getItemId();

        switch (id) {

            // Up is handled by navigateBack and reported as consumed.
            case android.R.id.home:
                navigateBack();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A TitledFragment with navigation enabled makes the up press do nothing. With navigation
     * disabled, or with any other or no fragment, it falls through to onBackPressed.
     */
    public void navigateBack() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof TitledFragment) {
            if (!((TitledFragment) fragment).isNavigationEnabled()) {
                onBackPressed();
            }
        }
        else {
            onBackPressed();
        }
    }
}
