/*
 * Converts the four dp margins to pixels once, at construction, and gives every item the same
 * offsets whatever its position. Between two neighbouring items there is the bottom of one plus
 * the top of the next.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same space, given in dp, around every item of a list.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        this.left = ViewUtils.dpToPx(left);
        this.top = ViewUtils.dpToPx(top);
        this.right = ViewUtils.dpToPx(right);
        this.bottom = ViewUtils.dpToPx(bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
