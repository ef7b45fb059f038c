/*
 * Stand-in for one of the marketing SDK's internal tasks (event list request with a listener),
 * which can't be had here; see SdkTask.
 */
package unnamed;

import android.content.Context;

import com.ad4screen.sdk.service.modules.events.model.EventItem;

import java.util.List;

public class ListRequestTask extends SdkTask {

    public ListRequestTask(Context context, List<EventItem> elements, TaskListener listener) {
        super(context, "request events=" + elements);
    }
}
