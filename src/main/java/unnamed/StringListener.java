/*
 * Callback reporting success or error, each with a message string.
 */
package unnamed;

public interface StringListener {
	void onSuccess(String message);
	void onError(String message);
}
