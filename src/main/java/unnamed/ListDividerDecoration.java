/*
 * Draws a drawable divider in front of every list item except the first, for a RecyclerView using
 * a LinearLayoutManager in either orientation. getItemOffsets reserves the divider's intrinsic
 * height (vertical) or width (horizontal) ahead of each item at adapter position 1 or more.
 * onDrawOver paints the divider into that gap over the items. Any other layout manager makes both
 * throw IllegalStateException, and a null divider disables the decoration.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public ListDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if(divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        if(getListOrientation(parent) == LinearLayoutManager.VERTICAL) {
            final int left = parent.getPaddingLeft();
            // The divider spans the list's width inside its horizontal padding.
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            // Starting at 1 skips the first attached child, so no divider is drawn above it.
            for(int i = 1; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider ends at the edge of the child's top margin and fills the gap from
                // getItemOffsets: top 300, margin 8 and height 2 give 290 to 292.
                final int top = child.getTop() - params.topMargin - divider.getIntrinsicHeight();
                final int bottom = top+divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 1; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Horizontal lists use the same arithmetic with left margins and intrinsic width.
                final int left = child.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
                final int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }
        // Position 0 and NO_POSITION (-1) get no gap.
        if (parent.getChildAdapterPosition(view) < 1) {
            return;
        }
        if (getListOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    private int getListOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
