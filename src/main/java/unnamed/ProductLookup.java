package unnamed;

import com.global.foodpanda.android.data.models.vendors.Menu;
import com.global.foodpanda.android.data.models.vendors.MenuCategory;
import com.global.foodpanda.android.data.models.vendors.Product;

import java.util.ArrayList;

/**
 * Finds a vendor's product in its menus.
 */
public class ProductLookup {

    /**
     * @return the first product of the menus that offers the variation, or null
     */
    public static Product findProductByVariationId(int variationId, ArrayList<Menu> menus) {
        if (menus != null) {
            for (Menu menu : menus) {
                // Menus without categories are skipped, but a category's product list must not be
                // null.
                if (menu.getMenuCategories() == null) {
                    continue;
                }
                for (MenuCategory category : menu.getMenuCategories()) {
                    for (Product product : category.getProducts()) {
                        // The first match wins, in menu, category and product order.
                        if (ViewUtils.findItemById(product.getVariations(), variationId) != null) {
                            return product;
                        }
                    }
                }
            }
        }
        return null;
    }
}
