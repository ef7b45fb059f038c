/*
 * Immutable event that adds an area, an enabled flag and a quantity to a timestamp, all fixed at
 * construction.
 */
package unnamed;

import com.global.foodpanda.android.data.models.Area;

public class AreaEvent extends TimestampedEvent {
	public final Area area;
	public final boolean enabled;
	public final int quantity;

	public AreaEvent(Area area, boolean enabled, int quantity, long timestamp) {
		super(timestamp);
		this.area = area;
		this.enabled = enabled;
		this.quantity = quantity;
	}

}
