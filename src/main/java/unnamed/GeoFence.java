package unnamed;

/**
 * Inclusion zone: a centre and a radius in metres.
 */
public class GeoFence {

    public double latitude;
    public double longitude;
    /**
     * Metres, the unit that distance returns.
     */
    public double radius;

    public double getRadius() {
        return radius;
    }
}
