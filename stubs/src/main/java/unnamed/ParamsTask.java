/*
 * Stand-in for one of the marketing SDK's internal tasks (named task with parameters),
 * which can't be had here; see SdkTask.
 */
package unnamed;

import android.content.Context;

import java.util.Arrays;

public class ParamsTask extends SdkTask {

    public ParamsTask(Context context, String taskName, TaskParam... params) {
        super(context, taskName + Arrays.toString(params));
    }
}
