package unnamed;

/**
 * Posted on the event bus when the restaurant filter changes.
 */
public class FilterChangedEvent {
}
