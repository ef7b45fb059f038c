/*
 * Background task that hands a vendor list to CustomerSession.saveVendorList.
 */
package unnamed;

import android.os.AsyncTask;

import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;

public class VendorSaveTask extends AsyncTask<ArrayList<Vendor>, Void, Void> {

    @Override protected Void doInBackground(ArrayList<Vendor>... vendors) {
        if (vendors != null && vendors.length > 0) {
            // Only the last list passed is saved; a null or empty argument saves nothing.
            CustomerSession.saveVendorList(vendors[vendors.length - 1]);
	}
        return null;
    }
}
