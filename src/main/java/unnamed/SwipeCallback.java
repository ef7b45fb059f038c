/*
 * ItemTouchHelper calls these hooks as a row is picked, drawn, swiped and released. Each UI hook
 * gives an ItemViewHolder's foreground view to the default UI util; any other holder goes to the
 * superclass. No data changes here, and the listener decides what happens to a swiped row.
 */
package unnamed;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe-to-remove for list rows: a swiped row is reported with its adapter position. Rows whose
 * holder is an ItemViewHolder move only their foreground view, so the background behind it shows
 * while swiping.
 */
public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    public interface OnSwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    private final OnSwipeListener listener;

    /**
     * The listener must not be null, because onSwiped calls it without a check.
     */
    public SwipeCallback(int dragDirs, int swipeDirs, OnSwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Always refuses, so dragging never reorders rows.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read at swipe time. It is RecyclerView.NO_POSITION (-1) when the item is
        // gone or the adapter is updating, and it is passed on unchanged.
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder instanceof ItemViewHolder) {
            // Selection, drawing and clearing all act on the same foreground view, so the
            // translation applied while swiping is reset on release.
            getDefaultUIUtil().onSelected(((ItemViewHolder) viewHolder).getForegroundView());
        } else {
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof ItemViewHolder) {
            getDefaultUIUtil().onDraw(c, recyclerView, ((ItemViewHolder) viewHolder).getForegroundView(), dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemViewHolder) {
            getDefaultUIUtil().clearView(((ItemViewHolder) viewHolder).getForegroundView());
        } else {
            super.clearView(recyclerView, viewHolder);
        }
    }
}
