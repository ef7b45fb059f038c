/*
 * Drawer entry of type 7 that opens SettingsFragment with no icon. It is enabled only while the
 * session holds an API configuration.
 */
package unnamed;

import android.content.Context;

import com.global.foodpanda.android.R;

@SuppressWarnings("WeakerAccess")
public class SettingsItem extends NavItem {

    public SettingsItem(Context context, int iconRes) {
        super(context, 7, iconRes, R.string.NEXTGEN_SETTINGS, -1, -1, SettingsFragment.class, false);
    }

    @Override
    public void updateState() {
        enabled = getConfiguration() != null;
    }
}
