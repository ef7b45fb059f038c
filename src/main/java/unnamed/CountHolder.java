/*
 * Immutable wrapper around a single int count.
 */
package unnamed;

public class CountHolder {
	public final int count;

	public CountHolder(int count) {
		this.count = count;
	}

}
