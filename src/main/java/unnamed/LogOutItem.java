/*
 * Drawer entry of type 10 with no fragment or icon. It is enabled only while a customer is logged
 * in.
 */
package unnamed;

import android.content.Context;

import com.global.foodpanda.android.R;

public class LogOutItem extends NavItem {

    public LogOutItem(Context context, int iconRes) {
        super(context, 10, iconRes, R.string.NEXTGEN_LOG_OUT, -1, -1, null, false);
    }

    @Override
    public void updateState() {
        enabled = CustomerSession.isLoggedIn();
    }

}
