package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list of groups, each shown as a row that opens and closes the rows of its items below it.
 * Groups start closed; a tap on a group row of an expandable group toggles it.
 */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    public interface Listener {
        void onExpand(int position);

        void onCollapse(int position);
    }

    private final List<? extends ExpandableItem> groups;
    /**
     * One flag per group, sized once: the group list must not grow after construction, or lookups
     * past the array throw.
     */
    private final boolean[] expanded;
    private Listener listener;

    public ExpandableAdapter(List<? extends ExpandableItem> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract GroupViewHolderBase onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract ChildViewHolderBase onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GroupViewHolderBase holder, int groupPosition, ExpandableItem group);

    public abstract void onBindChildViewHolder(ChildViewHolderBase holder, int groupPosition, int childPosition, Object child);

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Opens the group equal to the given one, if it is closed.
     */
    public void expandChoice(ExpandableItem group) {
        // indexOf compares with equals, so an equal but distinct group also matches; a group not
        // in the list does nothing.
        int groupPosition = groups.indexOf(group);
        if (groupPosition >= 0 && !isExpanded(groupPosition)) {
            toggleGroup(groupPosition, null);
        }
    }

    private boolean isExpanded(int groupPosition) {
        return expanded[groupPosition];
    }

    private int getChildCount(int groupPosition) {
        // A closed group has no child rows, although its items exist.
        return isExpanded(groupPosition) ? groups.get(groupPosition).getItems().size() : 0;
    }

    /**
     * The list position of a group row.
     */
    private int getFlatPosition(int groupPosition) {
        // Example: groups of 2 and 3 items with the first open: group 1's row is at 1 + 2 = 3.
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += 1 + getChildCount(i);
        }
        return position;
    }

    /**
     * The group of a list position and the item index within it, -1 for the group row itself.
     */
    private int[] unflatten(int position) {
        // Same example: position 2 gives {0, 1}, the second item of group 0; position 3 gives {1,
        // -1}, the row of group 1.
        for (int i = 0; i < groups.size(); i++) {
            int rows = 1 + getChildCount(i);
            if (position < rows) {
                return new int[]{i, position - 1};
            }
            position -= rows;
        }
        // Past the last row; onBindViewHolder would throw on the -1 group, so positions must stay
        // below getItemCount.
        return new int[]{-1, -1};
    }

    private void toggleGroup(int groupPosition, GroupViewHolderBase holder) {
        // The count comes from the item list directly, because getChildCount would give 0 for a
        // group that is still closed.
        int firstChild = getFlatPosition(groupPosition) + 1;
        int count = groups.get(groupPosition).getItems().size();
        if (isExpanded(groupPosition)) {
            // The flag flips before notifying, so getItemCount already matches the removal when
            // RecyclerView asks.
            expanded[groupPosition] = false;
            notifyItemRangeRemoved(firstChild, count);
            if (holder != null) {
                holder.animateExpandedState(false);
            }
            if (listener != null) {
                listener.onCollapse(groupPosition);
            }
        } else {
            // Same order as above: the flag is set before the insert is announced.
            expanded[groupPosition] = true;
            notifyItemRangeInserted(firstChild, count);
            if (holder != null) {
                holder.animateExpandedState(true);
            } else {
                // Without a holder, as from expandChoice, nothing animates the group row, so it is
                // rebound and applyExpandedState shows it open.
                notifyItemChanged(firstChild - 1);
            }
            if (listener != null) {
                listener.onExpand(groupPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The flat position just past the last group is the total row count.
        return getFlatPosition(groups.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Item index -1 marks a group row.
        return unflatten(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] location = unflatten(position);
        ExpandableItem group = groups.get(location[0]);
        if (location[1] < 0) {
            GroupViewHolderBase groupHolder = (GroupViewHolderBase) holder;
            // The holder learns its adapter on bind, so its click and position lookups can map
            // flat positions back to groups.
            groupHolder.adapter = this;
            groupHolder.applyExpandedState(isExpanded(location[0]));
            onBindGroupViewHolder(groupHolder, location[0], group);
        } else {
            ChildViewHolderBase childHolder = (ChildViewHolderBase) holder;
            childHolder.adapter = this;
            onBindChildViewHolder(childHolder, location[0], location[1], group.getItems().get(location[1]));
        }
    }

    public static class GroupViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ExpandableAdapter adapter;

        public GroupViewHolderBase(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is negative while the row has no position (pending update or
            // removal), so such a tap is ignored.
            int groupPosition = adapter == null || getAdapterPosition() < 0 ? -1 : adapter.unflatten(getAdapterPosition())[0];
            // Groups that are not expandable ignore taps on their row.
            if (groupPosition >= 0 && adapter.groups.get(groupPosition).isExpandable()) {
                adapter.toggleGroup(groupPosition, this);
            }
        }

        /**
         * Shows the open or closed state at once, when the row is bound.
         */
        public void applyExpandedState(boolean expanded) {
        }

        /**
         * Shows a change of the open state as it happens, after a tap.
         */
        public void animateExpandedState(boolean expanding) {
        }
    }

    public static class ChildViewHolderBase extends RecyclerView.ViewHolder {
        private ExpandableAdapter adapter;

        public ChildViewHolderBase(View itemView) {
            super(itemView);
        }

        /**
         * The group of this row, -1 while the row has no list position.
         */
        public int getGroupPosition() {
            return adapter == null || getAdapterPosition() < 0 ? -1 : adapter.unflatten(getAdapterPosition())[0];
        }

        /**
         * The index of this row's item within its group, -1 while the row has no list position.
         */
        public int getChildPosition() {
            return adapter == null || getAdapterPosition() < 0 ? -1 : adapter.unflatten(getAdapterPosition())[1];
        }
    }
}
