package unnamed;

import android.support.v4.view.PagerAdapter;

/**
 * Pager adapter base with a no-argument constructor for adapters that create, cache and save their
 * fragments themselves; subclasses implement the whole PagerAdapter contract.
 */
public abstract class FragmentStatePagerBase extends PagerAdapter {
}
