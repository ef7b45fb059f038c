/*
 * Stand-in for one of the marketing SDK's internal tasks (event list callback), which can't be
 * had here; see SdkTask.
 */
package unnamed;

import android.content.Context;

public class ListCallbackTask extends SdkTask {

    public ListCallbackTask(Context context, TaskListener listener) {
        super(context, "callback");
    }
}
