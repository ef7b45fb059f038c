/*
 * Stand-in for one of the marketing SDK's internal tasks (named task), which can't be
 * had here; see SdkTask.
 */
package unnamed;

import android.content.Context;

public class StringTask extends SdkTask {

    public StringTask(Context context, String taskName) {
        super(context, taskName);
    }
}
