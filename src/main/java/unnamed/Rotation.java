package unnamed;

/**
 * A clockwise image rotation in degrees.
 */
public class Rotation {

    private final int degrees;

    private Rotation(int degrees) {
        this.degrees = degrees;
    }

    /**
     * Any int is kept as given; no range or multiple of 90 is enforced here.
     */
    public static Rotation fromDegrees(int degrees) {
        return new Rotation(degrees);
    }
}
