/*
 * Single-method callback receiving an int position.
 */
package unnamed;

public interface PositionCallback {
	void onPosition(int position);
}
