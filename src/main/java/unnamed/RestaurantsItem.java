/*
 * Drawer entry of type 1 that opens RestaurantListFragment. It is enabled only when the session's
 * country data has a selected area.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;

@SuppressWarnings("WeakerAccess")
public class RestaurantsItem extends NavItem {

    public RestaurantsItem(Context context, int iconRes) {
        super(context, 1, iconRes, R.string.NEXTGEN_RESTAURANTS, R.drawable.restaurants, R.drawable.restaurants, RestaurantListFragment.class, false);
    }

    @Override
    public void updateState() {
        enabled = hasSelectedArea();
    }

    private boolean hasSelectedArea() {
        return CustomerSession.getCountryDataOrDefault().getSelectedArea() != null;
    }

    @Override
    public void restoreState(Bundle savedState) {
        // A disabled item can be re-enabled by a saved area under key "a". Restoring never
        // disables it and does nothing once the item is enabled.
        if (!enabled && savedState != null) {
            Area area = savedState.getParcelable("a");
            enabled = area != null;
        }
    }
}
