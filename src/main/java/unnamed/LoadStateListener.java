/*
 * Callback pair with no arguments, called at the start and end of a load.
 */
package unnamed;

public interface LoadStateListener {
    void onLoadStart();

    void onLoadEnd();
}
