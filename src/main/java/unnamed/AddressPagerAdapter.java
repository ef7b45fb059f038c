/*
 * Builds the two address pages on request, and getCount fixes the pager at two pages.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Pages of AddressPagerFragment: 0 the last saved address, 1 the location selection.
 */
public class AddressPagerAdapter extends CachedFragmentPagerAdapter {

    public AddressPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the location-selection page.
        return position == 0 ? SavedAddressFragment.newInstance() : SelectLocationFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
