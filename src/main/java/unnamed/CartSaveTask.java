/*
 * Background task that stores a shopping cart in preferences under the currently selected country
 * code.
 */
package unnamed;

import android.os.AsyncTask;

import com.global.foodpanda.android.data.models.checkout.ShoppingCart;

public class CartSaveTask extends AsyncTask<ShoppingCart, Void, Void> {

    @Override protected Void doInBackground(ShoppingCart... carts) {
        if (carts != null && carts.length > 0) {
            // When several carts are passed, only the last is saved; a null or empty argument
            // saves nothing.
            ShoppingCart cart = carts[carts.length - 1];
            PreferencesStore.saveCart(PreferencesStore.getSelectedCountryCode(),
                    cart);
        }
        return null;
    }
}
