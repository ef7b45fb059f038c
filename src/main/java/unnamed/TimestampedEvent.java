/*
 * Base event type that stores an immutable timestamp for its subclasses.
 */
package unnamed;

public class TimestampedEvent {
	public final long timestamp;

	public TimestampedEvent(long timestamp) {
		this.timestamp = timestamp;
	}

}
