/*
 * Immutable pair of a position and a selected flag.
 */
package unnamed;

public class IntBoolPair {
	public final int position;
	public final boolean selected;

	public IntBoolPair(int position, boolean selected) {
		this.position = position;
		this.selected = selected;
	}

}
