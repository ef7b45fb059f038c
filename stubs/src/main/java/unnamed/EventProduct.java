/*
 * Stand-in for the attribution SDK's retargeting product (price, quantity, product id), which
 * can't be had here; ProductEventInjector writes it into an event.
 */
package unnamed;

public class EventProduct {
    final float price;
    final int quantity;
    final String productId;

    public EventProduct(float price, int quantity, String productId) {
        this.price = price;
        this.quantity = quantity;
        this.productId = productId;
    }
}
