/*
 * Callback for an address being selected or removed, each passing the affected Address.
 */
package unnamed;

import com.global.foodpanda.android.data.models.Address;

public interface AddressCallback {

    void onAddressSelected(Address address);

    void onAddressRemoved(Address address);
}
