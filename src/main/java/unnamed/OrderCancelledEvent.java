package unnamed;

/**
 * Posted on the event bus when the tracked order is cancelled.
 */
public class OrderCancelledEvent {
}
