/*
 * Public static string fields that hold key names such as "products_list"; they are not final, so
 * any code can reassign them.
 */
package unnamed;

public class  BundleKeys {
    public static String productsListKey = "products_list";
    public static String variationsListKey = "variations_list";
    public static String menuNameKey =  "menu_name";
    public static String productKey = "product";
    public static String localProductKey = "local_product";
    public static String paymentsListKey = "payments_list";
    public static String vendorListKey = "vendor_list";
}
