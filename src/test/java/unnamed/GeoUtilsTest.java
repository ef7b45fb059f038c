package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * Whether a pin lies inside a delivery polygon (the pin map accepts taps only inside one).
 */
public class GeoUtilsTest {

	/** A concave "L" around Singapore's centre, and a square across the antimeridian. */
	private static final List<LatLng> L_SHAPE = Arrays.asList(new LatLng(1.28, 103.82), new LatLng(1.28, 103.88),
			new LatLng(1.30, 103.88), new LatLng(1.30, 103.84), new LatLng(1.34, 103.84), new LatLng(1.34, 103.82));
	private static final List<LatLng> ACROSS = Arrays.asList(new LatLng(-1, 179), new LatLng(-1, -179),
			new LatLng(1, -179), new LatLng(1, 179));

	@Test
	public void pointsInsideAndOutsideConcaveAndWrappingPolygons() {
		for (boolean geodesic : new boolean[]{false, true}) {
			assertTrue(GeoUtils.containsLocation(new LatLng(1.29, 103.86), L_SHAPE, geodesic));
			assertTrue(GeoUtils.containsLocation(new LatLng(1.33, 103.83), L_SHAPE, geodesic));
			assertFalse(GeoUtils.containsLocation(new LatLng(1.32, 103.86), L_SHAPE, geodesic));
			assertFalse(GeoUtils.containsLocation(new LatLng(1.29, 103.90), L_SHAPE, geodesic));
			assertTrue(GeoUtils.containsLocation(new LatLng(0, 180), ACROSS, geodesic));
			assertFalse(GeoUtils.containsLocation(new LatLng(0, 0), ACROSS, geodesic));
		}
	}
}
