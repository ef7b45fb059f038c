package unnamed;

/**
 * Tap on a product's image, with the image path to show enlarged.
 */
public interface ProductClickListener {
    /**
     * Receives only the image path, not the product.
     */
    void onZoomRequested(String url);
}
