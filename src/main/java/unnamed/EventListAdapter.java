/*
 * Shows events in a RecyclerView, one row per event with its name and its action messages.
 * onCreateViewHolder inflates a row into an EventViewHolder, which looks up its two text views
 * once, and onBindViewHolder fills them from the event at that position. The list given to the
 * constructor is read directly by every bind and count, so a caller that changes it must notify
 * the adapter afterwards.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.events.EventAction;
import com.global.foodpanda.android.data.models.events.LocalEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for fitting events array into list
 */
public class EventListAdapter extends RecyclerView.Adapter {

    final Context context;
    private List<LocalEvent> events;

    /**
     * Keeps the given list itself, not a copy; it must not be null, since getItemCount calls
     * size() on it.
     */
    public EventListAdapter(Context context, ArrayList<LocalEvent> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only EventViewHolder instances.
        bindEventViewHolder((EventViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEventViewHolder(parent, viewType);
    }

    public EventViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false lets the row's layout params resolve against
        // it while RecyclerView attaches the view itself.
        View view = layoutInflater.inflate(R.layout.event_list_item, parent, false);
        return new EventViewHolder(view);
    }

    public void bindEventViewHolder(EventViewHolder viewHolder, int position) {
        LocalEvent event = events.get(position);
        viewHolder.title.setText(event.getName());

        List<EventAction> actions = event.getActions();
        String actionsStr = "";
        // Joins messages with a newline between them and none at the end: messages "Late" and
        // "Rerouted" give "Late\nRerouted".
        for (int i = 0, len = actions.size(); i < len; i++) {
            actionsStr += actions.get(i).getMessage();
            if ((i + 1) < len) {
                actionsStr += "\n";
            }
        }
        // An empty result comes from no actions or only empty messages. The view is made VISIBLE
        // again when there is text, so a recycled holder does not keep the GONE state.
        if (!actionsStr.isEmpty()) {
            viewHolder.delayText.setText(actionsStr);
            viewHolder.delayText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delayText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView delayText;
        public EventViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.event_title);
            delayText = itemView.findViewById(R.id.delayText);
        }
    }
}
