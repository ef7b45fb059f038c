package unnamed;

/**
 * Posted on the event bus when the restaurant list switches between its list types.
 */
public class ListTypeChangedEvent {
}
