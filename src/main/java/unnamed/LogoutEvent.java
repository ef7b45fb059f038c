package unnamed;

/**
 * Posted on the event bus when the customer logs out.
 */
public class LogoutEvent {
}
