package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class Minimizer {
    /**
     * Static and shared by every Minimizer; classes here suppress showing in all managers
     * alongside each manager's own blacklist.
     */
    static final Set<Class<? extends Activity>> activityBlacklist = new HashSet<>();
    
    private final MinimizedViewManager manager;
    private MinimizedViewCallback callback;

    Minimizer(MinimizerBuilder builder) {
        manager = builder.manager;
        callback = builder.callback;
    }

    /**
     * Helper method to determine if a view is currently visible as a popup over the activity.
     *
     * @return True if the minimized view is currently visible. False otherwise.
     */
    public boolean isMinimized() {
        return manager.isShowing();
    }

    /**
     * Inform the minimizer what the current activity is so it can restore itself to that activity
     * if it is ever minimized.
     *
     * May be null.
     *
     * @param activity The currently active activity.
     */
    public void setActivity(Activity activity) {
        manager.setActivity(activity);
    }

    /**
     * Shows the minimized view over the current activity
     */
    public void show() {
        // minimize attaches listeners before refresh, so refresh runs with the minimizer already
        // set for restore clicks.
        minimize();
        manager.refresh();
    }

    /**
     * Does nothing without a callback or when already showing, so onMinimize fires once per
     * minimized period.
     */
    public void minimize() {
        if (!isMinimized() && callback != null) {
            manager.attach(this);
            callback.onMinimize();
        }
    }

    /**
     * Restore the activity from the minimized state if the user clicks the view from the minimized
     * view screen.
     *
     * @param context Context
     */
    public void onRestore(Context context) {
        // Ignored unless the view is showing, so stale restore clicks after destroy have no
        // effect.
        if (!isMinimized()) return;
        if (callback != null) {
            callback.onRestore(context);
        }
    }

    public void destroy() {
        manager.destroy();
    }

    public static class MinimizerBuilder {
        ActivityTracker activityTracker;
        MinimizedViewCallback callback;
        MinimizedViewManager manager;
        Set<Class<? extends Activity>> blacklist = new HashSet<>();

        public MinimizerBuilder setActivityTracker(ActivityTracker activityTracker) {
            this.activityTracker = activityTracker;
            return this;
        }

        public MinimizerBuilder setCallback(MinimizedViewCallback callback) {
            this.callback = callback;
            return this;
        }

        public MinimizerBuilder addBlacklistedActivity(Class<? extends Activity> activityClass) {
            this.blacklist.add(activityClass);
            return this;
        }

        public Minimizer build() {
            Preconditions.checkNotNull(activityTracker, "Activity tracker must be provided to the Minimizer");

            // A preset manager is used as is, and then this builder's callback and blacklist are
            // not passed into it.
            if (manager == null) {
                manager = new MinimizedViewManager.ManagerBuilder()
                        .setActivityTracker(activityTracker)
                        .setCallback(callback)
                        .addBlacklist(blacklist)
                        .build();
            }

            return new Minimizer(this);
        }
    }
}
