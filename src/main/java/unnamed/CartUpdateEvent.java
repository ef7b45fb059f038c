package unnamed;

/**
 * Posted on the event bus when the cart is updated.
 */
public class CartUpdateEvent {
}
