/*
 * Drawer entry of type 0 that opens AddressPagerFragment. It is always enabled, and the controller
 * returns this type as its default item.
 */
package unnamed;

import android.content.Context;

import com.global.foodpanda.android.R;

@SuppressWarnings("WeakerAccess")
public class LocationItem extends NavItem {

    public LocationItem(Context context, int iconRes) {
        super(context, 0, iconRes, R.string.NEXTGEN_YOUR_LOCATION_MAIN, R.drawable.location_pin, R.drawable.location_pin, AddressPagerFragment.class, false);
    }

    @Override
    public void updateState() {
        enabled = true;
    }
}
