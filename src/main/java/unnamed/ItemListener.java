/*
 * Callback for a named selection changing, an item being removed, and a clear.
 */
package unnamed;

public interface ItemListener {
	void onSelectionChanged(String name, boolean check);
	void onClear();

	void onItemRemoved(String text, boolean isChecked);
}
