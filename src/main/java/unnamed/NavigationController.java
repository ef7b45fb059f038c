/*
 * Builds the drawer's navigation items, hands them to a RecyclerView adapter and tracks which item
 * is open. Items are stored in a map by type. Lifecycle callbacks refresh them through updateState
 * and resetSubtitle, then push them to the adapter together with the account item. A selection
 * goes through selectItem, which falls back to the location item when the chosen item is disabled.
 * switchTo then tells the listener to open the item and records it as current unless it uses the
 * back stack. saveState and the constructor round-trip the current type under initial_page.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationController extends DrawerController implements NavigationDrawerAdapter.OnDrawerItemSelectedListener {

    /**
     * Each key equals its item's type, so lookups by key and by type agree. Type 6 is never added.
     */
    private Map<Integer, NavItem> pages;
    private NavigationDrawerAdapter adapter;
    private NavigationDrawerListener listener;
    /**
     * Only items opened without the back stack become current, so opening a back-stack item leaves
     * this unchanged.
     */
    private NavItem currentItem = null;
    private NavItem previousItem = null;
    private AppCompatActivity activity;
    private Toolbar toolbar;
    private RecyclerView recyclerView;

    public NavigationController(AppCompatActivity activity, Toolbar toolbar, DrawerLayout drawerLayout, ViewGroup dataView, RecyclerView recyclerView, NavigationDrawerListener listener, Bundle state) {
        super(activity, toolbar, drawerLayout, dataView, listener);
        this.activity = activity;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.listener = listener;

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 8388613);
        createItems();
        setupRecyclerView();

        if (state != null) {
            // Restores the type written by saveState. An unknown type leaves currentItem null,
            // because the map lookup returns null.
            int initialPage = state.getInt("initial_page", -1);
            if (initialPage != -1) {
                currentItem = pages.get(initialPage);
            }
        }
    }

    @Override
    protected void onSetup() {
    }

    private void createItems() {
        pages = new HashMap<>();
        pages.put(0, new LocationItem(activity, 1));
        pages.put(1, new RestaurantsItem(activity, 2));
        pages.put(2, new DealsItem(activity, 3));
        pages.put(4, new AccountItem(activity, 4));
        pages.put(3, new OrderHistoryItem(activity, 5));
        pages.put(5, new AddressBookItem(activity, 6));
        pages.put(7, new SettingsItem(activity, 7));
        // Below API 19 the live chat item is absent, so getItem(8) then throws.
        if (Build.VERSION.SDK_INT >= 19)
            pages.put(8, new LiveChatItem(activity, 8));
        pages.put(9, new InfoItem(activity, 9));
        pages.put(10, new LogOutItem(activity, 10));

        refreshItems();
    }

    private void setupRecyclerView() {
        // Every adapter update receives the account item (key 4) separately, alongside the full
        // map.
        adapter = new NavigationDrawerAdapter(pages, pages.get(4), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    private void refreshItems() {
        if (pages != null) {
            for (NavItem item : pages.values()) {
                item.updateState();
                item.resetSubtitle();
            }
        }
    }

    public void restoreState(Bundle state) {
        // Only the restaurants item reads saved state. A null bundle just recomputes its enabled
        // flag from the session.
        NavItem restaurants = pages.get(1);

        if (state != null) {
            restaurants.restoreState(state);
        } else {
            restaurants.updateState();
        }

        updateAdapter();
    }

    void updateAdapter() {
        adapter.setData(pages, pages.get(4));
    }

    @Override
    public void onItemSelected(NavItem item) {
        selectItem(item.type, false, null);

        closeDrawer();
    }

    public void selectItem(int type, boolean resetStack, Bundle args) {
        NavItem menuItem = getItem(type);
        // A disabled item is replaced by the location item, whose updateState always enables it.
        if (menuItem.isEnabled()) {
            switchTo(menuItem, resetStack, args);
        } else {
            switchTo(getDefaultItem(), resetStack, args);
        }
    }

    public NavItem getItem(int type) {
        NavItem selected;
        // -1 is the same sentinel that getCurrentItemType returns when nothing is current, and
        // here it maps to the default item.
        if (type == -1) {
            selected = getDefaultItem();
        } else {
            selected = pages.get(type);
        }
        // Thrown for types with no entry, such as 6, or 8 below API 19.
        if (selected == null) {
            throw new IllegalStateException("Invalid item type");
        }
        return selected;
    }

    private void switchTo(NavItem item, boolean resetStack, Bundle args) {
        // Reselecting the current item does nothing at all, not even a subtitle refresh.
        if (isDifferentItem(item)) {
            previousItem = currentItem;
            // always resetStack for Account item
            resetStack = item instanceof AccountItem || resetStack;
            listener.openNavigationItem(item, resetStack, args);
            // Back-stack items, which here are the address book and live chat items, open without
            // changing currentItem or the adapter's selection.
            if (!item.addToBackStack) {
                currentItem = item;
                adapter.setSelectedPosition(currentItem.type);
            }
            item.resetSubtitle();
            updateAdapter();
        }
    }

    public NavItem getDefaultItem() {
        return pages.get(0);
    }

    boolean isDifferentItem(NavItem item) {
        return currentItem == null || !currentItem.equals(item);
    }


    public int getPreviousItemType() {
        if (previousItem == null) {
            // -1 means there is no previous item. Passing it to getItem yields the default item.
            return -1;
        }
        return previousItem.type;
    }

    public int getCurrentItemType() {
        if (currentItem == null) {
            return -1;
        }
        return currentItem.type;
    }

    public void saveState(Bundle outState) {
        if (currentItem != null) {
            outState.putInt("initial_page", currentItem.type);
        }
    }

    public void onResumeRefresh() {
        refreshItems();
        updateAdapter();
    }

    public void onStartRefresh() {
        updateAdapter();
    }

    public void onPauseRefresh() {
        refreshItems();
        updateAdapter();
    }

    public void onStopRefresh() {
        refreshItems();
        updateAdapter();
    }

    @Override
    protected void onMenuSelected(int itemId) {
        // Any menu action taken while the drawer is open marks the first order as seen before the
        // base handling runs.
        if (isDrawerOpen()) {
            PreferencesStore.markFirstOrderSeen();
        }
        super.onMenuSelected(itemId);
    }

    @Override
    protected boolean canShowBack() {
        // While the home notification icon applies, the back arrow is suppressed.
        return !shouldShowHomeIcon() && super.canShowBack();
    }

    private boolean shouldShowHomeIcon() {
        return PreferencesStore.isFirstOrderEver() && !isDrawerOpen() && !isUpIndicatorShown();
    }

    @Override
    protected void onSetupDrawer(boolean showCustomIcon) {
        super.onSetupDrawer(showCustomIcon);

        // For a first-ever order, with the drawer closed and no up indicator shown, the navigation
        // icon is replaced by the notification variant after the base setup.
        if (shouldShowHomeIcon()) {
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
            }

            toolbar.setNavigationIcon(R.drawable.icon_navigation_drawer_notification);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshItems();
        updateAdapter();
    }

    public interface NavigationDrawerListener extends DrawerController.Listener {
        void openNavigationItem(NavItem item, boolean resetStack, Bundle args);
    }

    public List<NavItem> getItems() {
        return new ArrayList<>(pages.values());
    }
}
