package unnamed;

/**
 * A type that is known by its id.
 */
public interface Countable {
    int getId();
}
