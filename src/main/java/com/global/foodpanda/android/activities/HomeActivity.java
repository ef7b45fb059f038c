/*
 * Runs the main screen: a toolbar, a navigation drawer driven by NavigationController, a content
 * frame whose fragments are swapped as drawer items open, and a floating button that leads to the
 * last active order. On a fresh start, handleIntentAction reads the launch intent's "s" extra to
 * pick a drawer item or to forward to another activity. openNavigationItem turns a NavItem into
 * fragment transactions on the content frame, reusing fragments found by the item's tag. The
 * currentFragment cache is kept in step by openNavigationItem and onFragmentReplaced. EventBus
 * events reach the onEvent methods and refresh the drawer, clear fragments on a country change,
 * select items or show a voucher dialog.
 */
package com.global.foodpanda.android.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.support.v4.content.ContextCompat;

import com.ad4screen.sdk.Tag;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.facebook.login.LoginManager;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.checkout.LastOrder;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

import unnamed.AddressPagerFragment;
import unnamed.BaseFragment;
import unnamed.BaseNavController;
import unnamed.CustomerSession;
import unnamed.IntentFactory;
import unnamed.LanguageEvent;
import unnamed.LiveChatItem;
import unnamed.LogOutItem;
import unnamed.LogoutEvent;
import unnamed.MenuFragment;
import unnamed.NavItem;
import unnamed.NavigationController;
import unnamed.OrderEvent;
import unnamed.PreferencesStore;
import unnamed.PushNotificationHandler;
import unnamed.PushVoucherHolder;
import unnamed.RestaurantListFragment;
import unnamed.SafeFragmentTransactions;
import unnamed.UpdateDialogFragment;
import unnamed.UserEvent;
import unnamed.ViewUtils;
import unnamed.VoucherDialogFragment;

@Tag(name = "Home")
public class HomeActivity extends FoodPandaActivity implements MenuFragment.PagingListener,
        View.OnClickListener, NavigationController.NavigationDrawerListener {
    /**
     * Created in onCreate; every other method uses it without a null check, so it relies on
     * onCreate having run first.
     */
    private NavigationController drawerNavigator;
    private Toolbar toolbar;
    /**
     * Country code seen last; onEvent(UserEvent) compares it with the stored one to detect a
     * country change. It is set from the preferences in onCreate.
     */
    private String lastLocale = "";
    private FloatingActionButton activeOrderButton;
    /**
     * Tracks whether the button was shown, so hideActiveOrder hides it only once.
     */
    private boolean activeOrderShown = false;
    /**
     * One-shot click guard: onClick clears it and onPostResume sets it again, so repeated taps
     * start the order screen at most once per resume.
     */
    private boolean canOpenActiveOrder = true;
    /**
     * Always true here, so the fragmentClass null check in openNavigationItem never throws.
     */
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    @Override
    protected boolean usesActionBarHome() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewUtils.initialize();
        toolbar = (Toolbar) findViewById(R.id.home_activity_toolbar);
        activeOrderButton = (FloatingActionButton) findViewById(R.id.active_order);
        activeOrderButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        setupToolbar((Toolbar) findViewById(R.id.home_activity_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The controller receives savedInstanceState so it can restore what saveState wrote in
        // onSaveInstanceState.
        drawerNavigator = new NavigationController(this, (Toolbar) findViewById(R.id.home_activity_toolbar),
                (DrawerLayout) findViewById(R.id.drawerLayout),
                (NavigationView) findViewById(R.id.leftDrawerWrapper),
                (RecyclerView) findViewById(R.id.leftDrawer),
                this,
                savedInstanceState);
        // Launch extras are routed only on a fresh start; after recreation the drawer keeps its
        // restored selection instead of replaying the intent.
        if (savedInstanceState == null) {
            handleIntentAction(getIntent());
        }
        // Baseline for the country-change check in onEvent(UserEvent).
        lastLocale = PreferencesStore.getSelectedCountryCode();
        toolbar.setNavigationOnClickListener(navigationClickListener);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        LastOrder lastOrder = CustomerSession.getLastActiveOrder();
        // Re-enables the button after returning from the order status screen that onClick started.
        canOpenActiveOrder = true;
        if (lastOrder == null) {
            hideActiveOrder();
        }
    }

    /**
     * The "s" extra picks the start item. Without extras, with an empty "s" or with an unknown
     * value, item 0 opens without animation. "w" keeps the default of 0 with animation.
     */
    private void handleIntentAction(Intent intent) {
        Bundle extras = intent.getExtras();
        int navItem = 0;
        boolean animate = true;
        String s;
        if (extras != null) {
            // Every extras bundle goes to the push handler first, whatever the "s" value is.
            PushNotificationHandler.processExtras(intent.getExtras());
            s = extras.getString("s");
            if (!TextUtils.isEmpty(s)) {
                switch (s) {
                    case "u":
                        navItem = 4;
                        animate = false;
                        break;
                    // "l" and "r" open the login screen with all original extras plus screen_tag,
                    // while home falls back to item 0 behind it.
                    case "l":
                    case "r":
                        Intent accountIntent = IntentFactory.createLoginIntent(this, R.string.NEXTGEN_ACCOUNT);
                        accountIntent.putExtras(intent.getExtras());
                        accountIntent.putExtra("screen_tag", "homescreen");
                        startActivity(accountIntent);
                        navItem = 0;
                        animate = false;
                        break;
                    case "e":
                        navItem = 2;
                        break;
                    case "s":
                        // "s" restores the drawer state from the intent extras before item 1 is
                        // selected.
                        drawerNavigator.restoreState(intent.getExtras());
                        navItem = 1;
                        break;
                    case "w":
                        break;
                    case "ct":
                        // When chat is enabled for the country, item 0 is first opened with the
                        // activity's own intent extras, then item 8 is selected with animation by
                        // the call at the end; otherwise the user sees a message and item 0 opens.
                        if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isSalesForceChatEnabled()) {
                            openHomeWithExtras();
                            navItem = 8;
                        } else {
                            ViewUtils.showStringResource(this, R.string.NEXTGEN_CHAT_IS_NOT_AVAILABLE_AT_THE_MOMENT);
                            navItem = 0;
                            animate = false;
                        }
                        break;
                    case "k":
                        // "k" forwards every extra to the order status screen and leaves item 0
                        // open underneath.
                        Intent orderIntent = IntentFactory.createOrderStatusIntent(this);
                        orderIntent.putExtras(extras);
                        startActivity(orderIntent);
                        navItem = 0;
                        animate = false;
                        break;
                    case "t":
                        navItem = 3;
                        break;
                    case "c":
                    case "n":
                    case "d":
                    case "i":
                    case "b":
                        // A restaurant search starts only when "a" is present. The search flag is
                        // written into the same extras bundle that is later passed to selectItem.
                        // Example: "c" with "a" starts the restaurant screen and opens item 0
                        // without animation; "c" without "a" only opens item 0.
                        if (extras.containsKey("a")) {
                            extras.putBoolean("search", true);
                            Intent searchIntent = IntentFactory.createRestaurantIntent(this);
                            searchIntent.putExtras(extras);
                            startActivity(searchIntent);
                        }
                        navItem = 0;
                        animate = false;
                        break;
                    default:
                        navItem = 0;
                        animate = false;
                        break;
                }
            } else {
                navItem = 0;
                animate = false;
            }
        } else {
            navItem = 0;
            animate = false;
        }
        // Every branch ends in this one selection call; extras is null when the intent had none.
        drawerNavigator.selectItem(navItem, animate, extras);
    }

    /**
     * Opens item 0 with the activity's current intent extras, or with a null bundle when there is
     * no intent.
     */
    private void openHomeWithExtras() {
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        drawerNavigator.selectItem(0, false, bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        drawerNavigator.onRefresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The drawer state is written before super, so it is part of the saved bundle.
        drawerNavigator.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showMessage(String title, String subtitle) {
        // Messages are dropped while the drawer is open; onDrawerClosed calls super.showMessage
        // directly to bypass this check.
        if (!isDrawerShowing()) {
            super.showMessage(title, subtitle);
        }
    }

    private boolean isDrawerShowing() {
        return drawerNavigator.isDrawerOpen();
    }

    private Fragment currentFragment;

    @Override
    public void onFragmentReplaced(Fragment oldOne, Fragment newFragment) {
        // The cache changes only when the replaced fragment is the cached one; other replacements
        // are ignored.
        if (oldOne == currentFragment) {
            currentFragment = newFragment;
        }
    }

    /**
     * Settings.canDrawOverlays exists from API 23, and the request handled here is only started on
     * those versions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 444 is the request code openNavigationItem uses for the overlay permission screen. Item
        // 8 opens only if permission was granted on return; a denial does nothing. Other request
        // codes go to super.
        if (requestCode == 444) {
            if (Settings.canDrawOverlays(this)) {
                this.drawerNavigator.selectItem(8, true, null);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press.
        if (drawerNavigator.isDrawerOpen()) {
            drawerNavigator.closeDrawer();
            return;
        }
        Fragment fragment = getCurrentFragment();
        // A modal MenuFragment swallows back entirely. Otherwise the default back runs only with
        // no fragment or an AddressPagerFragment, and in every non-modal case selectDefaultTab
        // runs after it.
        if (!(fragment instanceof MenuFragment) || !((MenuFragment) fragment).isModal()) {
            if (fragment == null || fragment instanceof AddressPagerFragment) {
                super.onBackPressed();
            }
            supportInvalidateOptionsMenu();
            selectDefaultTab();
        }
    }

    /**
     * Falls back to the fragment manager's content-frame lookup when the cache is empty, for
     * example after recreation.
     */
    private Fragment getCurrentFragment() {
        if (currentFragment == null) {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.home_activity_content_frame);
        }
        return currentFragment;
    }

    /**
     * Picks the tab back leads to. Current item 1 goes to 0. For any other current item, previous
     * 0 goes to 0 and any other previous item goes to 1. Example: current 3, previous 0 gives 0;
     * current 3, previous 2 gives 1.
     */
    private void selectDefaultTab() {
        int itemType = drawerNavigator.getCurrentItemType();
        int previousItem = drawerNavigator.getPreviousItemType();
        if (itemType == 1) {
            drawerNavigator.selectItem(0, false, null);
        } else {
            switch (previousItem) {
                case 0:
                    drawerNavigator.selectItem(0, false, null);
                    break;
                case 1:
                    drawerNavigator.selectItem(1, false, null);
                    break;
                default:
                    drawerNavigator.selectItem(1, false, null);
            }
        }
    }

    public void onEvent(PushVoucherHolder holder) {
        // A holder without a voucher is ignored.
        if (holder.voucher != null) {
            VoucherDialogFragment.show(holder.voucher, this, null);
        }
    }

    @Override
    public void openNavigationItem(NavItem item, boolean clearBackStack, Bundle bundle) {
        if (item == null) {
            throw new IllegalStateException("Item cannot be null");
        }
        if (!item.addToBackStack) {
            if (item instanceof LogOutItem) {
                logout();
            } else if (!assertionsOff && item.fragmentClass == null) {
                throw new AssertionError();
            } else {
                boolean needsTransaction = true;
                FragmentManager fm = getSupportFragmentManager();
                // Looks up the fragment by the item's tag so that an existing instance is reused
                // rather than recreated.
                Fragment frag = fm.findFragmentByTag(item.getTag());
                Fragment currentFragment = getCurrentFragment();
                Fragment fragmentToRemove = null;
                // clearBackStack drops the existing instance: it is removed below and a fresh one
                // is created.
                if (clearBackStack) {
                    fragmentToRemove = frag;
                    frag = null;
                } else if (currentFragment != null && 
                        currentFragment == frag) {
                    // The requested fragment is already shown, so no transaction runs.
                    needsTransaction = false;
                }

                if (needsTransaction) {
                    SafeFragmentTransactions.TransactionBuilder transactions = new SafeFragmentTransactions.TransactionBuilder(fragmentManager);
                    if (frag == null) {
                        // A new instance is added under the item's tag so later calls find it;
                        // arguments are set only for a non-null bundle, before the commit.
                        frag = BaseFragment.instantiate(this, item.fragmentClass.getName());
                        transactions.add(R.id.home_activity_content_frame, frag, item.getTag());
                        if (bundle != null) {
                            frag.setArguments(bundle);
                        }
                    } else {
                        // A reused MenuFragment gets the bundle through onRestoreState; other
                        // reused fragments ignore it.
                        if (frag instanceof MenuFragment) {
                            ((MenuFragment) frag).onRestoreState(bundle);
                        }
                    }
                    if (currentFragment != null) {
                        // The shown fragment is detached rather than removed, so it stays under
                        // its tag for reuse.
                        transactions.detach(currentFragment);
                    }
                    if (fragmentToRemove != null) {
                        transactions.remove(fragmentToRemove);
                    }
                    // The cache is updated before the commit so getCurrentFragment already returns
                    // the new fragment.
                    this.currentFragment = frag;
                    transactions.attach(frag);
                    transactions.commit();
                }
            }
        } else if (item instanceof LiveChatItem) {
            // On API 23 and up without overlay permission, the settings screen opens first; the
            // result comes back through onActivityResult with code 444.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 444);
            } else {
                item.onOpen(this);
            }
        } else {
            item.onOpen(this);
        }
    }

    /**
     * Clears the Facebook login, detaches metadata and address from the current cart if there is
     * one, and clears the session, saved address and last active order. It then posts LogoutEvent,
     * which onEvent(LogoutEvent) also receives, and hides the order button.
     */
    protected void logout() {
        LoginManager.getInstance().logOut();

        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null) {
            cart.setMetadata((HashMap)null);
            cart.setAddress((Address)null);
        }

        CustomerSession.logout();
        CustomerSession.setLastSavedAddress((Address) null);
        CustomerSession.setLastActiveOrder((LastOrder) null);
        EventBus.getDefault().post(new LogoutEvent());
        hideActiveOrder();
        if (currentFragment instanceof RestaurantListFragment) {
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerNavigator.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerNavigator.onConfigurationChanged(newConfig);
    }

    /**
     * Refreshes the drawer. On a country change it removes the fragments of every item whose type
     * is not 0, so they are rebuilt the next time they open, then passes the force-update state to
     * the update dialog.
     */
    public void onEvent(UserEvent event) {
        drawerNavigator.onResumeRefresh();

        if (!TextUtils.equals(lastLocale, PreferencesStore.getSelectedCountryCode())) {
            lastLocale = PreferencesStore.getSelectedCountryCode();

            FragmentManager fm = getSupportFragmentManager();
            SafeFragmentTransactions.TransactionBuilder transactions = new SafeFragmentTransactions.TransactionBuilder(fragmentManager);

            for (NavItem item : drawerNavigator.getItems()) {
                if (item.type != 0) {
                    Fragment frag = fm.findFragmentByTag(item.getTag());
                    if (frag != null) {
                        transactions.remove(frag);
                    }
                }
            }
            transactions.commit();
            UpdateDialogFragment.show(CustomerSession.getForceUpdate(), this);
        }
    }

    @Override
    public boolean hasMore() {
        return this.drawerNavigator.isDrawerOpen();
    }

    @Override
    public void onLoadMore() {
        // Clears saved drawer state, then opens item 1 with the current country's area under key
        // "a".
        drawerNavigator.restoreState((Bundle) null);
        Bundle restoreArgs = new Bundle();
        restoreArgs.putParcelable("a",
                CustomerSession.getCountryDataOrDefault().getEffectiveArea());
        drawerNavigator.selectItem(1, false, restoreArgs);
    }

    @Override
    public void onReload() {
        drawerNavigator.selectItem(0, false, null);
    }

    public void refreshDrawer() {
        this.drawerNavigator.onStopRefresh();
    }

    public void onEvent(LanguageEvent event) {
        ViewUtils.applyLanguage(event.language, this);
        this.drawerNavigator.onStartRefresh();
    }

    public void onEvent(LogoutEvent event) {
        this.drawerNavigator.onPauseRefresh();
    }

    /**
     * Toggles the drawer from the toolbar's navigation button.
     */
    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (drawerNavigator.isDrawerOpen()) {
                drawerNavigator.closeDrawer();
            } else {
                drawerNavigator.openDrawer();
            }
        }
    };

    @Override
    public void onDrawerStateChanged(BaseNavController controller, int drawerState) {
        // drawerState itself is not used: isDrawerOpen decides which handler runs, and only for
        // this activity's own controller.
        if (controller == this.drawerNavigator) {
            if (controller.isDrawerOpen()) {
                onDrawerOpened();
            } else {
                onDrawerClosed();
            }
        }
    }

    private void onDrawerOpened() {
        ViewUtils.hideKeyboard((Context) this, (View) null);
        supportInvalidateOptionsMenu();
    }

    /**
     * Restores the toolbar message from the current MenuFragment's title and subtitle; any other
     * fragment gets an empty title and a null subtitle.
     */
    private void onDrawerClosed() {
        supportInvalidateOptionsMenu();
        Fragment fragment = getCurrentFragment();
        String title = "";
        String subtitle = null;
        if (fragment instanceof MenuFragment) {
            title = ((MenuFragment) fragment).getTitle(getApplicationContext());
            subtitle = ((MenuFragment) fragment).getSubtitle(getApplicationContext());
        }
        super.showMessage(title, subtitle);
    }

    /**
     * An order event always opens item 2 without animation.
     */
    public void onEvent(OrderEvent orderEvent) {
        drawerNavigator.selectItem(2, false, null);
    }

    /**
     * Shows the button only for a reorderable last order and a logged-in user; otherwise nothing
     * changes.
     */
    public void showActiveOrder() {
        LastOrder lastOrder = CustomerSession.getLastActiveOrder();
        if (lastOrder == null || !lastOrder.getReorderable()) {
            return;
        }
        if (CustomerSession.isLoggedIn()) {
            activeOrderButton.show();
            // Above API 19 the icon is a Lottie animation from the animation.json asset that loops
            // indefinitely. The composition loads asynchronously into a drawable that is already
            // set and playing; older versions get a static badge.
            if (Build.VERSION.SDK_INT > 19) {
                final LottieDrawable drawable = new LottieDrawable();
                drawable.setRepeatCount(-1);
                drawable.setRepeatMode(-1);
                LottieComposition.Factory.fromAssetFileName(getApplicationContext(), "animation.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition comp) {
                        drawable.setComposition(comp);
                    }
                });
                activeOrderButton.setImageDrawable(drawable);
                drawable.playAnimation();
            } else {
                activeOrderButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.badge));
            }
            // Set only on the path that actually shows the button.
            activeOrderShown = true;
        }
    }

    public void hideActiveOrder() {
        if (activeOrderShown) {
            activeOrderButton.hide();
            activeOrderShown = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.active_order && canOpenActiveOrder) {
            // The guard is cleared even when no reorderable order exists, so later taps are
            // ignored until the next resume. The order code is passed under "oc".
            canOpenActiveOrder = false;
            LastOrder lastOrder = CustomerSession.getLastActiveOrder();
            if (lastOrder != null && lastOrder.getReorderable()) {
                Intent intent = IntentFactory.createOrderStatusIntent(this);
                Bundle bundle = new Bundle();
                bundle.putString("oc", lastOrder.getCode());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
}
