package unnamed;

/**
 * Posted on the event bus when the cart changes.
 */
public class CartChangedEvent {
}
