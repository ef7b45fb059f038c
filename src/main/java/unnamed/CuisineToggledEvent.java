package unnamed;

/**
 * Posted on the event bus when a cuisine is selected or deselected in the filter.
 */
public class CuisineToggledEvent {
}
