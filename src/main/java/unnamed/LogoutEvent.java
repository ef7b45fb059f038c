package unnamed;

/**
 * Posted on the event bus when the customer logs out, and after a log-in with no deep link
 * waiting: the drawer refreshes its items on it.
 */
public class LogoutEvent {
}
