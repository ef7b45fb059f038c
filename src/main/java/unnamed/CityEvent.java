/*
 * Immutable event that adds a city and an enabled flag to a timestamp.
 */
package unnamed;

import com.global.foodpanda.android.data.models.City;

public class CityEvent extends TimestampedEvent {
	public final City city;
	public final boolean enabled;

	public CityEvent(City city, boolean enabled, long timestamp) {
		super(timestamp);
		this.city = city;
		this.enabled = enabled;
	}

}
