/*
 * Stand-in for one of the marketing SDK's internal tasks (event list submission), which can't be
 * had here; see SdkTask.
 */
package unnamed;

import android.content.Context;

import com.ad4screen.sdk.service.modules.events.model.EventItem;

import java.util.List;

public class ListSubmitTask extends SdkTask {

    public ListSubmitTask(Context context, List<EventItem> elements) {
        super(context, "submit events=" + elements);
    }
}
