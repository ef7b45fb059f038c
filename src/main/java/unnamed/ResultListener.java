/*
 * Marker interface that adds nothing to BaseRestaurantChildFragment.CartHost.
 */
package unnamed;

public interface ResultListener extends BaseRestaurantChildFragment.CartHost {

}
