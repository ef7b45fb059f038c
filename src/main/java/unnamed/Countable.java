package unnamed;

/**
 * A type that can report how many entries it has.
 */
public interface Countable {
    int getCount();
}
