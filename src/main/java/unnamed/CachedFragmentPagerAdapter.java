/*
 * Keeps a position-to-fragment map of the pages a state-saving fragment pager currently holds, so
 * callers can reach a live page by position. Entries are added as the pager instantiates pages and
 * removed as it destroys them.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class CachedFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> fragments =
            new SparseArray<>();

    public CachedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position whose page is not currently instantiated, whether it was never
     * created or has already been destroyed.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
