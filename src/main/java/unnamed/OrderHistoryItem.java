/*
 * Drawer entry of type 3 that opens ReorderFragment. It is restorable only while the customer is
 * logged out, and its subtitle shows how many orders are unseen.
 */
package unnamed;

import android.content.Context;

import com.global.foodpanda.android.R;

@SuppressWarnings("WeakerAccess")
public class OrderHistoryItem extends NavItem {


    public OrderHistoryItem(Context context, int iconRes) {
        super(context, 3, iconRes, R.string.NEXTGEN_ORDER_HISTORY, R.drawable.receipt, R.drawable.receipt, ReorderFragment.class, false);
    }

    @Override
    public void updateState() {
        enabled = getConfiguration() != null;
        if (!CustomerSession.isLoggedIn()) {
            setRestorable(true);
        } else {
            setRestorable(false);
        }
    }

    @Override
    public void resetSubtitle() {
        int ordersNotSeen = PreferencesStore.getOrdersNotSeen();
        // Logged-out users see at most 1. For example, a stored count of 5 becomes 1 and shows as
        // "1", while zero or less gives an empty subtitle.
        if (ordersNotSeen > 1) {
            if (!CustomerSession.isLoggedIn()) {
                ordersNotSeen = 1;
            }
        }
        if (ordersNotSeen > 0) {
            subtitle = String.valueOf(ordersNotSeen);
        } else {
            subtitle = "";
        }
    }
}
