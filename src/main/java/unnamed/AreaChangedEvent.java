package unnamed;

/**
 * Posted on the event bus when the delivery area changes.
 */
public class AreaChangedEvent {
}
