package unnamed;

/**
 * The screen that hosts CheckoutBasketFragment: told when the checkout has started and whether it
 * is loading.
 */
public interface CheckoutHost {
    /**
     * Called once the checkout's child step has started.
     */
    void onChildStarted();

    void setLoading(boolean loading);
}
