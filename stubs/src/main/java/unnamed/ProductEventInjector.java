/*
 * Stand-in for the attribution SDK's retargeting plugin, which can't be had here. It writes the
 * viewed products, the basket or the transaction into the event's partner parameters ("products",
 * "customer_id", "transaction_id") as JSON.
 */
package unnamed;

import com.adjust.sdk.AdjustEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class ProductEventInjector {

    private ProductEventInjector() {
    }

    public static void injectViewListing(AdjustEvent event, List<String> productIds, String customerId) {
        event.addPartnerParameter("products", new JSONArray(productIds).toString());
        addCustomer(event, customerId);
    }

    public static void injectViewBasket(AdjustEvent event, List<EventProduct> products, String customerId) {
        event.addPartnerParameter("products", toJson(products));
        addCustomer(event, customerId);
    }

    public static void injectTransaction(AdjustEvent event, List<EventProduct> products, String transactionId, String customerId) {
        event.addPartnerParameter("products", toJson(products));
        event.addPartnerParameter("transaction_id", transactionId);
        addCustomer(event, customerId);
    }

    private static void addCustomer(AdjustEvent event, String customerId) {
        if (customerId != null) {
            event.addPartnerParameter("customer_id", customerId);
        }
    }

    private static String toJson(List<EventProduct> products) {
        JSONArray array = new JSONArray();
        for (EventProduct product : products) {
            try {
                array.put(new JSONObject().put("i", product.productId).put("pr", product.price).put("q", product.quantity));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return array.toString();
    }
}
