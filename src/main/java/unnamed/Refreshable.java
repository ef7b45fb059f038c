package unnamed;

/**
 * Interface with a single no-argument refresh method.
 */
public interface Refreshable {

    void refresh();

}
