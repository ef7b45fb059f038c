package unnamed;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Navigation drawer of an activity: the toolbar shows the drawer indicator, or the up arrow while
 * the activity has fragments on its back stack. Subclasses set up their pages in onSetup.
 */
public abstract class DrawerController extends BaseNavController {

    /**
     * Told each time the drawer changes between closed, partly open and open.
     */
    public interface Listener {
        void onDrawerStateChanged(BaseNavController navController, int drawerState);
    }

    private final AppCompatActivity activity;

    public DrawerController(AppCompatActivity activity, Toolbar toolbar, DrawerLayout drawerLayout, View navContent, final Listener listener) {
        // The listener is wrapped rather than passed on, so a null one fails only when the wrapper
        // is first called.
        super(activity, toolbar, drawerLayout, navContent, new StateListener() {
            @Override
            public void onStateChanged(BaseNavController navController, int drawerState) {
                listener.onDrawerStateChanged(navController, drawerState);
            }
        });
        this.activity = activity;
        // onSetup runs inside this constructor, before a subclass's own field initializers and
        // constructor body, so values those set are not there yet.
        onSetup();
    }

    /**
     * Runs once at the end of construction.
     */
    protected abstract void onSetup();

    /**
     * The home item goes back while the up arrow is shown, and otherwise opens or closes the
     * drawer.
     */
    protected void onMenuSelected(int itemId) {
        if (itemId == android.R.id.home) {
            if (isUpIndicatorShown()) {
                // While the up arrow is shown the home item means back, never the drawer.
                activity.onBackPressed();
            } else if (isDrawerOpen()) {
                closeDrawer();
            } else {
                openDrawer();
            }
        }
    }

    /**
     * The up arrow may replace the drawer indicator while the activity's back stack has entries.
     */
    protected boolean canShowBack() {
        return activity.getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    public boolean isUpIndicatorShown() {
        // The up arrow is shown exactly when the toggle's drawer indicator is disabled.
        return !toggle.isDrawerIndicatorEnabled();
    }

    /**
     * Shows the up arrow when showCustomIcon is set, else the drawer indicator when the drawer
     * state allows it.
     */
    protected void onSetupDrawer(boolean showCustomIcon) {
        setIndicatorVisible(!showCustomIcon && shouldShowIndicator());
    }

    public void onRefresh() {
        // The up arrow is asked for whenever the back stack has entries.
        onSetupDrawer(canShowBack());
    }

    public void syncState() {
        // The toggle is synced before the indicator is chosen, so the choice below is the last one
        // applied.
        syncToggleState();
        onSetupDrawer(canShowBack());
    }

    @Override
    protected void onDrawerOpened2() {
        // The indicator is chosen again on open, from the back stack as in syncState.
        onSetupDrawer(canShowBack());
    }
}
