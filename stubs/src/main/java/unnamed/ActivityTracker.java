/*
 * Stand-in for the chat SDK's activity tracker, which can't be had here. Registered on the
 * application, it follows the app's activities and tells its listeners when one is created
 * (connection listeners, which attach a feed activity), resumed, paused and destroyed (disconnection
 * listeners, which detach it). The current activity is the one resumed and not yet paused; the
 * activity a chat starts from is given with setRootActivity.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * After register, it follows the application's activities through the platform lifecycle
 * callbacks. Each created, resumed, paused or destroyed activity goes to the matching listener
 * sets, while started, stopped and save-state events reach no one. On destroy, disconnection
 * listeners run before destroy listeners. The copy-on-write sets let a listener remove itself
 * while being called.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public interface ConnectionListener {
        void attachFeedActivity(Activity activity);
    }

    public interface DisconnectionListener {
        void detachFeedActivity(Activity activity);
    }

    public interface ActivityResumeListener {
        void onActivityResumed(Activity activity);
    }

    public interface ActivityPauseListener {
        void onActivityPaused(Activity activity);
    }

    public interface ActivityDestroyListener {
        void onActivityDestroyed(Activity activity);
    }

    private final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    private final Set<DisconnectionListener> disconnectionListeners = new CopyOnWriteArraySet<>();
    private final Set<ActivityResumeListener> resumeListeners = new CopyOnWriteArraySet<>();
    private final Set<ActivityPauseListener> pauseListeners = new CopyOnWriteArraySet<>();
    private final Set<ActivityDestroyListener> destroyListeners = new CopyOnWriteArraySet<>();
    private Application application;
    private Activity currentActivity;

    /** Starts following the activities of the context's application (once). */
    public void register(Context context) {
        if (application == null) {
            application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void setRootActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public ActivityTracker addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
        return this;
    }

    public ActivityTracker addDisconnectionListener(DisconnectionListener listener) {
        disconnectionListeners.add(listener);
        return this;
    }

    public ActivityTracker addResumeListener(ActivityResumeListener listener) {
        resumeListeners.add(listener);
        return this;
    }

    public ActivityTracker removeResumeListener(ActivityResumeListener listener) {
        resumeListeners.remove(listener);
        return this;
    }

    public ActivityTracker addPauseListener(ActivityPauseListener listener) {
        pauseListeners.add(listener);
        return this;
    }

    public ActivityTracker removePauseListener(ActivityPauseListener listener) {
        pauseListeners.remove(listener);
        return this;
    }

    public ActivityTracker addDestroyListener(ActivityDestroyListener listener) {
        destroyListeners.add(listener);
        return this;
    }

    public ActivityTracker removeDestroyListener(ActivityDestroyListener listener) {
        destroyListeners.remove(listener);
        return this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ConnectionListener listener : connectionListeners) {
            listener.attachFeedActivity(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        for (ActivityResumeListener listener : resumeListeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // An activity that pauses after another one has resumed leaves the newer one current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        for (ActivityPauseListener listener : pauseListeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (DisconnectionListener listener : disconnectionListeners) {
            listener.detachFeedActivity(activity);
        }
        for (ActivityDestroyListener listener : destroyListeners) {
            listener.onActivityDestroyed(activity);
        }
    }
}
