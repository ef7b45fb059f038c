package unnamed;

/**
 * Listener for start, stop and index-change events.
 */
public interface CartListener {
	void onStart2();

	void onStop2();

	void onIndexChanged(int index);

}
