/*
 * Shows a floating minimized view over the current activity and keeps it in step with lifecycle
 * events from an ActivityTracker. attach registers for resume and destroy callbacks. Each resume
 * of a non-blacklisted activity records a weak reference to it and replaces any existing view with
 * a fresh one from the factory, and destroying the recorded activity dismisses the view. The
 * manager also listens to the view itself: the callback fills in its content, restore clicks go to
 * the attached Minimizer, and dragged or resized positions are clamped to the container. stop
 * dismisses the view and unregisters.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * This class manages the lifecycle of a minimized view. Everything is handled through the
 * activity callbacks, except for dismiss requests that come from the view itself.
 */
class MinimizedViewManager implements MinimizedView.MinimizedViewListener, ActivityTracker.ActivityDestroyListener, ActivityTracker.ActivityResumeListener {
    final ActivityTracker activityTracker;
    final MinimizedView.MinimizedViewFactory factory;
    /**
     * Activity classes that never get the view; it is checked together with the static
     * Minimizer.activityBlacklist.
     */
    final Set<Class<? extends Activity>> blacklist;

    /**
     * Starts as the shared empty reference, so isSet and ifPresent work before any activity is
     * recorded.
     */
    ActivityReference<Activity> activityRef = ActivityReference.empty();
    MinimizedView minimizedView;
    MinimizedViewCallback callback;
    Minimizer minimizer;
    /**
     * Last known position; it is null until the view reports one and is passed to show, so a new
     * view appears where the old one was.
     */
    Position position;

    MinimizedViewManager(ManagerBuilder builder) {
        this.activityTracker = builder.activityTracker;
        this.callback = builder.callback;
        this.factory = builder.factory;
        this.blacklist = builder.blacklist;
    }

    /**
     * Must run before resume callbacks or restore clicks take effect; Minimizer.minimize calls it
     * only while nothing is showing.
     */
    void attach(Minimizer minimizer) {
        activityTracker.addResumeListener(this);
        activityTracker.addDestroyListener(this);
        this.minimizer = minimizer;
    }

    void refresh() {
        // Prefers the recorded activity while it is still alive and falls back to the tracker's
        // current activity.
        Activity activity = activityRef != null && activityRef.get() != null
                ? activityRef.get()
                : activityTracker.getCurrentActivity();

        // Records the activity even when it is null or blacklisted, so isShowing reflects whether
        // a live activity is held.
        setActivity(activity);
        // Neither blacklist may contain the class. The match is on the exact class, so a subclass
        // of a listed activity still gets the view.
        if (activity != null && !blacklist.contains(activity.getClass()) && !Minimizer.activityBlacklist.contains(activity.getClass())) {
            showMinimizedView(activity);
        }
    }

    void setActivity(Activity activity) {
        // Even null is wrapped, which gives a reference whose isSet is false.
        activityRef = ActivityReference.of(activity);
    }

    boolean isShowing() {
        // Needs both a view and a live activity; once the activity is collected this reports false
        // even while minimizedView is still held.
        return minimizedView != null && activityRef.isSet();
    }

    void stop() {
        // Passing null dismisses the current view and leaves none.
        replaceMinimizedView(null);
        unregister();
    }

    void destroy() {
        stop();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume moves the view to the newly resumed activity; replaceMinimizedView dismisses
        // the one shown on the previous activity.
        setActivity(activity);
        if (activity != null && !blacklist.contains(activity.getClass()) && !Minimizer.activityBlacklist.contains(activity.getClass())) {
            showMinimizedView(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only destroying the recorded activity dismisses the view; destroying any other activity
        // leaves it in place.
        if (activityRef.isReferenceTo(activity)) {
            if (minimizedView != null) {
                minimizedView.dismiss();
                minimizedView = null;
            }
        }
        activityRef.clearIfReferenceTo(activity);
    }

    @Override
    public void onViewReady(final View v) {
        // Without a callback the view keeps whatever children it already has.
        if (callback == null) {
            return;
        }

        final ViewGroup group = (ViewGroup) v;
        // Old children are removed before populate, so repeated ready events don't stack content;
        // if the activity has been collected, the group stays empty.
        group.removeAllViews();
        activityRef.ifPresent(new Consumer<Activity>() {
            @Override
            public void accept(Activity activity) {
                callback.populate(group, activity);
            }
        });
    }

    @Override
    public void onRestoreClicked(View v) {
        // minimizer is null before attach and after unregister, so restore clicks are dropped in
        // those states.
        if (minimizer == null) {
            return;
        }

        activityRef.ifPresent(new Consumer<Activity>() {
            @Override
            public void accept(Activity activity) {
                minimizer.onRestore(activity);
            }
        });
    }

    @Override
    public void onDismissed(View v) {
        if (callback != null) {
            // Only the callback hears about the dismissal; the view reference and the tracker
            // registration here stay as they are.
            callback.dismiss();
        }
    }

    @Override
    public void onViewLayoutChanged(View v) {
        // If something has changed size, we want to ensure it stays within bounds.
        if (position != null && minimizedView != null) {
            Position newPosition = clampPosition(position, minimizedView);
            if (!newPosition.equals(position)) {
                // The position changed, so we need to update it.
                this.position = newPosition;
                if (minimizedView != null) {
                    minimizedView.updatePosition(newPosition);
                }
            }
        }
    }

    @Override
    public void onPositionChanged(Position newPosition) {
        if (minimizedView != null) {
            // Stores the clamped position rather than the reported one, so a later show or layout
            // change starts from an on-screen point.
            this.position = clampPosition(newPosition, minimizedView);
            if (!this.position.equals(newPosition)) {
                // If we had to move it (i.e. the user dragged it offscreen),
                // let's make sure it stays onscreen. We do this by telling
                // it to move to its adjusted position.
                minimizedView.moveTo(this.position);
            }

            // And let the callback know the new position so we can persist it if there is one
            if (callback != null) {
                // The callback gets the position as reported, which can differ from the clamped
                // value stored above.
                callback.onPositionChanged(newPosition);
            }
        }
    }

    void showMinimizedView(Activity host) {
        // The new view is shown before replaceMinimizedView dismisses the old one.
        MinimizedView newMinimizedView = factory.create(host, this);
        newMinimizedView.show(host, position);
        replaceMinimizedView(newMinimizedView);
    }

    /**
     * Dismisses the current view, if any, before storing the replacement, which may be null.
     */
    private void replaceMinimizedView(MinimizedView minimizedView) {
        if (this.minimizedView != null) {
            this.minimizedView.dismiss();
        }
        this.minimizedView = minimizedView;
    }

    private void unregister() {
        activityTracker.removeResumeListener(this);
        activityTracker.removeDestroyListener(this);
        // Clearing the reference and the minimizer means later ready events and restore clicks
        // find no activity to act on.
        activityRef.clear();
        minimizer = null;
    }

    /**
     * Collects the manager's dependencies; the factory and blacklist have defaults, and build
     * requires the tracker.
     */
    static class ManagerBuilder {
        ActivityTracker activityTracker;
        MinimizedViewCallback callback;
        MinimizedView.MinimizedViewFactory factory = new MinimizedView.MinimizedViewFactory();
        Set<Class<? extends Activity>> blacklist = new HashSet<>();

        ManagerBuilder setActivityTracker(ActivityTracker tracker) {
            this.activityTracker = tracker;
            return this;
        }

        ManagerBuilder setCallback(MinimizedViewCallback callback) {
            this.callback = callback;
            return this;
        }

        ManagerBuilder addBlacklist(Set<Class<? extends Activity>> blacklist) {
            // Copies the given classes into this builder's own set, so later changes to the
            // caller's set have no effect here.
            this.blacklist.addAll(blacklist);
            return this;
        }

        MinimizedViewManager build() {
            // Fails at build time if no tracker was set; a null callback is allowed.
            Preconditions.checkNotNull(activityTracker, "ActivityTracker must be provided to the MinimizedViewManager");
            return new MinimizedViewManager(this);
        }
    }

    /**
     * Clamps an X-Y position inside the boundaries of the {@link ViewGroup} specified by
     * {@link MinimizedView#getContainer()}.
     */
    static Position clampPosition(Position p, MinimizedView trayItem) {
        // Negative coordinates are raised to 0, and then any overhang past the right or bottom
        // edge is pulled back. For example, with a container 1000 wide and a view 200 wide, x =
        // 900 becomes 800.
        final ViewGroup container = trayItem.getContainer();
        final View view = trayItem.getView();

        int x = Math.max(p.getX(), 0);
        int y = Math.max(p.getY(), 0);

        // The edge rule runs after the zero floor, so a view wider than its container gets a
        // negative x; a width of 300 in a 200 container gives x = -100.
        if(x + view.getWidth() > container.getWidth()) {
            x = container.getWidth() - view.getWidth();
        }

        if (y + view.getHeight() > container.getHeight()) {
            y = container.getHeight() - view.getHeight();
        }

        if (x == p.getX() && y == p.getY()) {
            // An unchanged input is returned as is, so callers' equals checks report no change.
            return p;
        }

        return Position.of(x, y);
    }
}
