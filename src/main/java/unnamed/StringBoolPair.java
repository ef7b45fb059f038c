/*
 * Immutable pair of a text and an enabled flag.
 */
package unnamed;

public class StringBoolPair {
	public final String text;
	public final boolean enabled;

	public StringBoolPair(String text, boolean enabled) {
		this.text = text;
		this.enabled = enabled;
	}

}
