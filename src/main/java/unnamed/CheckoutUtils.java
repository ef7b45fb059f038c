package unnamed;

import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.checkout.VendorCartProductResult;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;

/**
 * Checks on the server's cart calculation used by the checkout steps.
 */
public class CheckoutUtils {

    /**
     * True when no product of the calculated cart is marked unavailable.
     */
    public static boolean isAllProductsAvailable(ShoppingCartResponse response) {
        // The vendor carts and every product list must be non-null. A cart with no products counts
        // as all available.
        for (VendorCartResult vendorCart : response.getVendorCart()) {
            for (VendorCartProductResult product : vendorCart.getProducts()) {
                // One unavailable product settles it; the rest are not checked.
                if (!product.available) {
                    return false;
                }
            }
        }
        return true;
    }
}
