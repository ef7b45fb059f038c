/*
 * Base class for the child screens of the restaurant screen, keeping the shared cart bar in step
 * with the current shopping cart. onAttach picks the cart host: the parent fragment if it
 * implements CartHost, otherwise the activity. onStart asks that host to show or hide the cart,
 * using the subclass's isCartAllowed and the current cart's contents. onDetach releases the host,
 * so the host reference is only usable between attach and detach.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;

public abstract class BaseRestaurantChildFragment extends TitledFragment {
    /**
     * Non-null only from onAttach to onDetach; onStart depends on it being set by then.
     */
    protected CartHost cartHost;

    public interface CartHost extends CartControls {
        void onCartVisibilityChanged(boolean rightAway);
    }

    public interface CartControls {
        void showCart();

        void hideCart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Initialize parent listeners
        if (getParentFragment() instanceof CartHost) {
            cartHost = (CartHost) getParentFragment();
        } else {
            // If the parent fragment is not a CartHost, the hosting activity must implement
            // CartHost, or this cast throws ClassCastException.
            cartHost = (CartHost) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((RestaurantActivity) getActivity()).updateToolbar();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Obtain shopping cart
        ShoppingCart shoppingCart = ShoppingCart.getCurrent();

        // Show the cart only if allowed and it has products
        if (isCartAllowed() && shoppingCart != null && !shoppingCart.isProductsEmpty()) {
            // A cart with, say, 2 products on a screen that allows the cart is shown; a null cart,
            // an empty cart or a subclass returning false hides it.
            cartHost.showCart();
        } else {
            cartHost.hideCart();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clean listener
        cartHost = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh start
        if (savedInstanceState == null) {
            setInitialTab(getInitialTab());
        }
    }

    private void setInitialTab(int tab) {
    }

    /**
     * Subclass hook that decides whether this screen may show the cart at all.
     */
    protected abstract boolean isCartAllowed();

    protected abstract int getInitialTab();
}
