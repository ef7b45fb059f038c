/*
 * Drawer entry of type 2 that opens DealsFragment. It is marked restorable and is enabled only
 * while the session holds an API configuration.
 */
package unnamed;

import android.content.Context;

import com.global.foodpanda.android.R;

@SuppressWarnings("WeakerAccess")
public class DealsItem extends NavItem {

    public DealsItem(Context context, int iconRes) {
        super(context, 2, iconRes, R.string.NEXTGEN_DEALS, R.drawable.label, R.drawable.label, DealsFragment.class, false, true);
    }

    @Override
    public void updateState() {
        enabled = getConfiguration() != null;
    }
}
