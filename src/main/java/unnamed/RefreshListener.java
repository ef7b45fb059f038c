/*
 * Single-method callback asking for a refresh.
 */
package unnamed;

public interface RefreshListener {
    void onRefresh();
}
