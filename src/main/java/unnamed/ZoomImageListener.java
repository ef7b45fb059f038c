package unnamed;

/**
 * Told when the product picker changed the cart, so product rows can show the new counts.
 */
public interface ZoomImageListener {
    /**
     * Carries no details; the listener reads the new counts from the cart.
     */
    void onCartChanged();
}
