package unnamed;

import stubs.maps.MapRendererView;

/**
 * A polygon drawn on a map.
 */
public class MapPolygon {

    private final MapRendererView.Polygon polygon;

    /**
     * The constructor is package-private, so only classes of this package create one.
     */
    MapPolygon(MapRendererView.Polygon polygon) {
        this.polygon = polygon;
    }
}
