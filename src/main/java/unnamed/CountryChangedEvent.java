package unnamed;

/**
 * Posted on the event bus when another country is selected.
 */
public class CountryChangedEvent {
}
