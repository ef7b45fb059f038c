/*
 * Drawer entry of type 4 that opens AccountFragment without using the back stack. It is enabled
 * only while the session has an API configuration.
 */
package unnamed;

import android.content.Context;

import com.global.foodpanda.android.R;

@SuppressWarnings("WeakerAccess")
public class AccountItem extends NavItem {

    public AccountItem(Context context, int iconRes) {
        super(context, 4, iconRes, R.string.NEXTGEN_ACCOUNT, R.drawable.ic_account_box_black_24px, R.drawable.ic_account_box_black_24px, AccountFragment.class, false);
    }

    @Override
    public void updateState() {
        enabled = getConfiguration() != null;
    }
}
