/*
 * Immutable wrapper around a single String.
 */
package unnamed;

public class StringHolder {
	public final String text;

	public StringHolder(String text) {
		this.text = text;
	}
}
