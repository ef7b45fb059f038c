package unnamed;

/**
 * Posted on the event bus to open the orders screen.
 */
public class OrderEvent {
}
