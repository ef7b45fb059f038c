/*
 * Pair of a name and a count, both final, read through getters.
 */
package unnamed;

public class StringIntPair {

	public int getCount() {
		return count;
	}

    final int count;
	final String name;

	public StringIntPair(String chosenValue, int count) {
		this.name = chosenValue;
		this.count = count;
	}

    public String getName() {
        return name;
    }
}
