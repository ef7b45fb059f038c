package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.service.modules.events.model.EventItem;

import java.util.List;

/**
 * Each method builds a fresh task and runs it at once on the calling thread; none of them keep a
 * reference to the task.
 */
public final class TaskLauncher
{
    public static void runBundleTask(final A4SService.ServiceHandle service, final Bundle extras)
    {
        new BundleTask(service.getContext(), extras).run();
        // The bundle task runs first, then any tasks left pending in the service's task manager
        // are run.
        service.getTaskManager().runPendingTasks();
    }

    /**
     * Launch a ListTask Task
     *
     * @param context
     * @param elements An array list of object holding event attributes
     */
    public static void runListTask(final Context context, final List<EventItem> elements)
    {
        new ListTask(context, elements).run();
    }

    /**
     * Launch a ListSubmit Task
     *
     * @param context
     * @param elements An array list of object holding event attributes
     */
    public static void runSubmitTask(final Context context, final List<EventItem> elements)
    {
        new ListSubmitTask(context, elements).run();
    }

    /**
     * Launch a ListRequestTask Task
     *
     * @param context
     * @param elements An array list of object holding event attributes
     */
    public static void runListTaskWithCallback(final Context context, final List<EventItem> elements, final TaskListener callback)
    {
        new ListRequestTask(context, elements, callback).run();
    }

    /**
     * Launch a ListCallbackTask Task
     *
     * @param context
     * @param callback An listener to receive updates from this task.
     */
    public static void runCallbackTask(final Context context, final TaskListener callback)
    {
        new ListCallbackTask(context, callback).run();
    }

    /**
     * Launches a task that just holds parameters
     *
     * @param context
     * @param taskName
     * @param params
     */
    public static void runParamsTask(final Context context, final String taskName, final TaskParam... params)
    {
        new ParamsTask(context, taskName, params).run();
    }

    /**
     * Launches a task that just holds a parameter
     *
     * @param service
     * @param taskName
     * @param parameter
     */
    public static void runNamedTask(final A4SService.ServiceHandle service, final String taskName, final NamedTask.Parameter parameter)
    {
        new NamedTask(service.getContext(), taskName, parameter).run();
    }

    /**
     * Launches a task that holds a string and a parameter
     *
     * @param service
     * @param taskName
     * @param value
     * @param parameter
     */
    public static void runNamedPairTask(final A4SService.ServiceHandle service, final String taskName, final String value, final NamedTask.Parameter parameter)
    {
        new NamedTask(service.getContext(), taskName, value, parameter).run();
    }

    /**
     * Launches a task that just holds a single string
     *
     * @param context
     * @param taskName
     */
    public static void runStringTask(final Context context, final String taskName)
    {
        new StringTask(context, taskName).run();
    }

    /**
     * Launches a task that holds a callback and extras.
     * A task name containing '#' is split into the name and a string parameter.
     *
     * @param context
     * @param taskName
     * @param callback
     * @param extras
     */
    public static void runStringForResultTask(final Context context, final String taskName, final StringForResultTask.Callback callback, final Bundle extras)
    {
        // Only the first two '#'-separated pieces are used: "a#b#c" becomes name "a" and value
        // "b", and "c" is ignored.
        if (taskName.contains("#"))
        {
            // A name that is only "#" or ends in '#' splits into fewer than two pieces, so index 1
            // throws ArrayIndexOutOfBoundsException.
            new StringForResultTask(context, taskName.split("#")[0], taskName.split("#")[1], callback, extras).run();
        }
        else
        {
            new StringForResultTask(context, taskName, callback, extras).run();
        }
    }

    /**
     * Launches a task that holds a parameter, a callback and extras.
     *
     * @param service
     * @param taskName
     * @param string
     * @param callback
     * @param images
     */
    public static void runServiceEventTask(final A4SService.ServiceHandle service, final String taskName, final String string, final StringForResultTask.Callback callback, final Bundle images)
    {
        // The images bundle is passed in the same place as extras in runStringForResultTask.
        new StringForResultTask(service.getContext(), taskName, string, callback, images).run();
    }
}
