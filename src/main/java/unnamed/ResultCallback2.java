/*
 * Single-method callback delivering a Country2 result.
 */
package unnamed;

public interface ResultCallback2 {
	void onResult(Country2 result);
}
