/*
 * Pair of a timestamp and an item count, set in the constructor and exposed only through getters.
 */
package unnamed;

public class LongIntPair {
	private long timestamp;
	private int itemCount;

	public LongIntPair(long timestamp, int itemCount) {
		this.timestamp = timestamp;
		this.itemCount = itemCount;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getItemCount() {
		return itemCount;
	}
}
