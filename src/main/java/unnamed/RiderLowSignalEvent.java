package unnamed;

/**
 * Posted on the event bus when the courier's position stops updating.
 */
public class RiderLowSignalEvent {
}
