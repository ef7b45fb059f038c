/*
 * Tracks whether any activity of the app is in the foreground, using ActivityTracker resume and
 * pause callbacks, and tells registered listeners when that state flips. start seeds the flag from
 * the tracker's current activity and then registers for callbacks, and stop unregisters them. A
 * resume sets the flag true at once. A pause only posts a check to the handler, which clears the
 * flag if the tracker then reports no current activity. Listeners sit in a concurrent set and hear
 * only about real changes.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ForegroundMonitor implements ActivityTracker.ActivityResumeListener, ActivityTracker.ActivityPauseListener {

    public interface ForegroundListener {
        void onForegroundChanged(boolean foreground);
    }

    private final Handler handler;
    private final ActivityTracker activityTracker;
    private final Set<ForegroundListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<ForegroundListener, Boolean>());

    /**
     * Tracks whether an activity of the app is current.
     */
    private boolean foreground = false;

    /**
     * Takes the handler used to post pause checks; create passes one bound to the main looper.
     */
    ForegroundMonitor(ActivityTracker activityTracker, Handler handler) {
        this.activityTracker = activityTracker;
        this.handler = handler;
    }

    public static ForegroundMonitor create(ActivityTracker activityTracker) {
        return new ForegroundMonitor(activityTracker, new Handler(Looper.getMainLooper()));
    }

    public void start() {
        // Seeds the flag without notifying listeners, because the field is assigned directly
        // rather than through setForeground.
        foreground = activityTracker.getCurrentActivity() != null;
        activityTracker.addResumeListener(this).addPauseListener(this);
    }

    public void stop() {
        activityTracker.removeResumeListener(this).removePauseListener(this);
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public boolean isForeground() {
        return foreground;
    }

    private void setForeground(boolean foreground) {
        // Listeners fire only on a real change, so two resumes in a row (true, then true) notify
        // once.
        if(this.foreground != foreground) {
            this.foreground = foreground;

            for(ForegroundListener listener : listeners) {
                listener.onForegroundChanged(foreground);
            }
        }
    }

    /**
     * Only ever clears the flag; setting it back to true is left to onActivityResumed.
     */
    void verifyForeground() {
        if(activityTracker.getCurrentActivity() == null) {
            setForeground(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setForeground(true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The check runs later on the handler rather than inline, so it sees the tracker's state
        // after this pause callback has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                verifyForeground();
            }
        });
    }

}
