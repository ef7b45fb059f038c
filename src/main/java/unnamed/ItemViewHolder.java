package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A swipeable row: SwipeCallback moves only its foreground view.
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * This is the view SwipeCallback moves; the rest of the row stays in place.
     */
    public abstract View getForegroundView();
}
