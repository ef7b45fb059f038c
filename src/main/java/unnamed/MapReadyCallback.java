package unnamed;

/**
 * Called once the map of a BaseMapFragment can be used.
 */
public interface MapReadyCallback {
    /**
     * Receives the wrapped map; use the map only from this call onward.
     */
    void onMapReady(GoogleMapWrapper map);
}
