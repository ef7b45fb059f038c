/*
 * Drawer entry of type 5 with no fragment class. Opening it starts the address book activity
 * instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.global.foodpanda.android.R;

@SuppressWarnings("WeakerAccess")
public class AddressBookItem extends NavItem {

    public AddressBookItem(Context context, int iconRes) {
        super(context, 5, iconRes, R.string.NEXTGEN_ADDRESS_BOOK, R.drawable.location_arrow, R.drawable.location_arrow, null, true, true);
    }

    @Override
    public void updateState() {
        // Requires both an API configuration and a logged-in customer. The constructor passes true
        // for both the back-stack flag and the restorable flag.
        enabled = getConfiguration() != null && CustomerSession.isLoggedIn();
    }

    @Override
    public void onOpen(Activity activity) {
        activity.startActivity(IntentFactory.createAddressBookIntent(activity));
    }

}
