/*
 * Stand-in for one of the marketing SDK's internal tasks (named task), which can't be
 * had here; see SdkTask.
 */
package unnamed;

import android.content.Context;

public class NamedTask extends SdkTask {

    public NamedTask(Context context, String taskName, Parameter parameter) {
        super(context, taskName);
    }

    public NamedTask(Context context, String taskName, String value, Parameter parameter) {
        super(context, taskName + "=" + value);
    }

    /** Parameter handed to a named task. */
    public interface Parameter {
    }
}
