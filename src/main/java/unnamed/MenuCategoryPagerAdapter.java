/*
 * Pager adapter with one page per menu category, in list order. Each page is a
 * ProductsListFragment built from a Bundle holding that category's products and name, and the
 * category name also serves as the page title. The categories list is the caller's own list, kept
 * by reference.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.global.foodpanda.android.data.models.vendors.MenuCategory;

import java.util.ArrayList;

public class MenuCategoryPagerAdapter extends FragmentStatePagerAdapter {
    final Context context;
    ArrayList<MenuCategory> categories = new ArrayList<>();

    public MenuCategoryPagerAdapter(Context context, FragmentManager fragmentManager, ArrayList<MenuCategory> categories) {
        super(fragmentManager);
        this.categories = categories;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        MenuCategory currentMenu = this.categories.get(position);
        args.putParcelableArrayList(BundleKeys.productsListKey, currentMenu.getProducts());
        args.putString(BundleKeys.menuNameKey, currentMenu.getName());
        return ProductsListFragment.newInstance(args);
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.categories.get(position).getName();
    }

    @Override
    public Parcelable saveState() {
        // Nulls the "states" entry, where the superclass keeps saved states of pages it has
        // destroyed, so those states stay out of the saved bundle and such pages come back fresh
        // from getItem; a null bundle from super is returned unchanged.
        Bundle bundle = (Bundle) super.saveState();
        if (bundle != null) {
            bundle.putParcelableArray("states", null);
        }
        return bundle;
    }
}
