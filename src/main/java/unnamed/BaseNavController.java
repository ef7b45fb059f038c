/*
 * Wires a DrawerLayout to the toolbar's drawer toggle and tracks a coarse drawer state derived
 * from slide callbacks. Each change in that state goes through updateDrawerState, which uses
 * shouldShowIndicator to decide whether the indicator is visible and notifies the StateListener,
 * in an order that depends on that decision. Toolbar navigation clicks open or close the drawer
 * based on the tracked state. Subclasses implement onDrawerOpened2 to react once the drawer is
 * fully open.
 */
package unnamed;

import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * This class handles all the menu navigation related stuff
 */
public abstract class BaseNavController {

    /**
     * Interface with which an activity gets notified of navigation state changes
     */
    public interface StateListener {
        /**
         * Receives the controller itself and the new DrawerLayout state constant set by
         * updateDrawerState.
         */
        void onStateChanged(BaseNavController navController, int drawerState);
    }

    private final StateListener stateListener;
    private final DrawerLayout drawerLayout;
    private final View contentView;
    protected final ActionBarDrawerToggle toggle;

    private boolean indicatorEnabled = true;
    private boolean indicatorSuppressed;
    /**
     * Starts at 0, which is DrawerLayout.STATE_IDLE, so the drawer counts as closed until the
     * first slide callback.
     */
    private int drawerState;


    public BaseNavController(AppCompatActivity activity, Toolbar toolbar, DrawerLayout drawerLayout, View navContent, StateListener stateListener) {

        this.stateListener = stateListener;
        this.drawerLayout = drawerLayout;

        contentView = navContent;

        // The two zero arguments are passed as the open and close content description resource
        // ids.
        toggle = new ActionBarDrawerToggle(activity, this.drawerLayout, toolbar, 0, 0) {

            @Override
            public void onDrawerSlide(android.view.View drawerView, float slideOffset) {

                super.onDrawerSlide(drawerView, slideOffset);


                int state;

                // Maps the offset to a state: fully open (1) counts as DRAGGING, any partial
                // offset as SETTLING, and 0 as IDLE; for example, an offset of 0.4 yields
                // SETTLING.
                if (slideOffset == 1) {
                    state = DrawerLayout.STATE_DRAGGING;
                } else if (slideOffset > 0) {
                    state = DrawerLayout.STATE_SETTLING;
                } else {
                    state = DrawerLayout.STATE_IDLE;
                }

                // Only real transitions reach updateDrawerState, so the listener is not called
                // again on each slide frame that keeps the same state.
                if (state != drawerState) {
                    updateDrawerState(state);
                }

            }


            @Override
            public void onDrawerOpened(View drawerView) {
                onDrawerOpened2();
            }
        };

        // handle toolbar navigation clicks to open or close the nav menu
        toggle.setToolbarNavigationClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Uses the tracked slide state, so a drawer that is still settling counts as open
                // and a click closes it. The toggle calls this listener only while its drawer
                // indicator is disabled.
                if (isDrawerOpen()) {
                    closeDrawer();
                } else {
                    openDrawer();
                }
            }
        });

        // This is what feeds onDrawerSlide and onDrawerOpened above.
        this.drawerLayout.setDrawerListener(toggle);
    }


    /**
     * Updates the current state of the navigation and triggers updates of all UI elements and listeners
     */
    protected void updateDrawerState(int newState) {

        drawerState = newState;

        // When the indicator will be shown, the listener sees the new state before it appears;
        // when it will be hidden, it is removed before the listener runs.
        if (shouldShowIndicator()) {
            stateListener.onStateChanged(this, drawerState);
            setIndicatorVisible(true);
        } else {
            setIndicatorVisible(false);
            stateListener.onStateChanged(this, drawerState);
        }
    }

    public boolean isDrawerOpen() {
        return drawerState != DrawerLayout.STATE_IDLE;
    }

    public void openDrawer() {
        drawerLayout.openDrawer(contentView);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(contentView);
    }

    /**
     * Determines whether the home drawer indicator should be visible or hidden
     */
    protected boolean shouldShowIndicator() {

        // SETTLING always shows the indicator. Otherwise it shows only if not suppressed and
        // either enabled or DRAGGING. Example: suppressed and IDLE gives false, while suppressed
        // and SETTLING gives true.
        return drawerState == DrawerLayout.STATE_SETTLING || (!indicatorSuppressed && (indicatorEnabled || drawerState == DrawerLayout.STATE_DRAGGING));
    }

    protected void setIndicatorVisible(boolean visible) {
        toggle.setDrawerIndicatorEnabled(visible);
    }

    public void refreshIndicator() {
        // Unlike updateDrawerState, this notifies no listener.
        setIndicatorVisible(shouldShowIndicator());
    }

    public boolean isIndicatorSuppressed() {
        return indicatorSuppressed;
    }


    // Delegated methods from ActionBarDrawerToggle:

    public void syncToggleState() {
        toggle.syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        toggle.onConfigurationChanged(newConfig);
    }

    protected abstract void onDrawerOpened2();


}
