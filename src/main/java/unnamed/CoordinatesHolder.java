/*
 * Immutable wrapper around one Coordinates value, fixed at construction.
 */
package unnamed;

import com.global.foodpanda.android.data.models.Coordinates;

public class CoordinatesHolder {
	public final Coordinates coordinates;

	public CoordinatesHolder(Coordinates coordinates) {
		this.coordinates = coordinates;
	}

}
