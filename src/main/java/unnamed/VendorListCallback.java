/*
 * Callback for vendor list rows: views bound for a vendor in a given list mode, views bound at a
 * position, and a selection by index.
 */
package unnamed;

import android.view.View;

import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.List;

public interface VendorListCallback {

	void onVendorBound(List<View> views, Vendor vendor, Vendor.ListMode listMode);

	void onSelected(int i);

	void onViewsBound(List<View> list, int position);

}
