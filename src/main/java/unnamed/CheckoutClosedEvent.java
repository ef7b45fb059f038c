package unnamed;

/**
 * Posted on the event bus when the checkout is left.
 */
public class CheckoutClosedEvent {
}
