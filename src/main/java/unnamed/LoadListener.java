/*
 * Single-method callback fired when a load finishes.
 */
package unnamed;

public interface LoadListener {
	void onLoadFinished();
}
