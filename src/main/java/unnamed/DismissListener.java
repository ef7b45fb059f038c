/*
 * Single-method callback for a dismissal.
 */
package unnamed;

public interface DismissListener {
	public void onDismiss();
}
