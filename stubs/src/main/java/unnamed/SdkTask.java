/*
 * Stand-in for the base of the marketing SDK's internal tasks (the ones TaskLauncher starts), which
 * can't be had here. A run hands the task's name and parameters to the SDK log instead of the
 * marketing backend.
 */
package unnamed;

import android.content.Context;

import com.ad4screen.sdk.Log;

public abstract class SdkTask implements Runnable {

    protected final Context context;
    private final String description;

    protected SdkTask(Context context, String description) {
        this.context = context;
        this.description = description;
    }

    @Override
    public void run() {
        Log.debug(getClass().getSimpleName() + "|" + description);
    }
}
