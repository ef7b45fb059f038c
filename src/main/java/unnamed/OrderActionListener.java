/*
 * Callback with a single no-argument method, onNearbyRequested.
 */
package unnamed;

public interface OrderActionListener {
    void onNearbyRequested();
}
