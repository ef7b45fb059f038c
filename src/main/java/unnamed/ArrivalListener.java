package unnamed;

/**
 * Told when the small courier map is tapped.
 */
public interface ArrivalListener {
    /**
     * Called on a tap of the small courier map, with no position.
     */
    void onMapClicked();
}
