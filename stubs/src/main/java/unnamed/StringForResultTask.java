/*
 * Stand-in for one of the marketing SDK's internal tasks (named task with a result
 * callback), which can't be had here; see SdkTask.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class StringForResultTask extends SdkTask {

    /**
     * The callback is ignored, so no result is ever delivered, unlike the SDK task, which reports
     * its result to it.
     */
    public StringForResultTask(Context context, String taskName, Callback callback, Bundle extras) {
        super(context, taskName + " " + extras);
    }

    public StringForResultTask(Context context, String taskName, String value, Callback callback, Bundle extras) {
        super(context, taskName + "=" + value + " " + extras);
    }

    /** Receives the task's result. */
    public interface Callback {
    }
}
