/*
 * Drawer entry of type 9 that opens InfoFragment. Passing -1 for the icons leaves it without a
 * drawable, and it is enabled only while a configuration exists.
 */
package unnamed;

import android.content.Context;

import com.global.foodpanda.android.R;

@SuppressWarnings("WeakerAccess")
public class InfoItem extends NavItem {

    public InfoItem(Context context, int iconRes) {
        super(context, 9, iconRes, R.string.NEXTGEN_INFO, -1, -1, InfoFragment.class, false);
    }

    @Override
    public void updateState() {
        enabled = getConfiguration() != null;
    }
}
