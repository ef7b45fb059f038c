/*
 * A ViewGroup that places visible children left to right and starts a new row when the next child
 * would pass the width. Each child's FlowLayoutParams hold its gaps in dp, converted with the
 * display density. onMeasure finds one row height, the tallest child plus its vertical gap, and
 * stores it in the lineHeight field. onLayout then uses that field, so it depends on a prior
 * measure pass. Every row is spaced by that same height.
 */
package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout that places its children in rows, wrapping to a new row when the
 * available width is used up.
 *
 * <p/>
 * You can customise the horizontal and vertical spacing between children.
 *
 */

public class FlowLayout extends ViewGroup {

    /**
     * The line height of this layout.
     */
    private int lineHeight;

    /**
     * Any other LayoutParams type is rejected, so the base ViewGroup replaces it through
     * generateLayoutParams, which makes the casts in onMeasure and onLayout hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    public static class FlowLayoutParams extends LayoutParams {
        public final int horizontalSpacing;
        public final int verticalSpacing;

        /**
         * @param horizontalSpacing
         *      Spacing between items horizontally, in dp
         * @param verticalSpacing
         *      Spacing between items vertically, in dp
         */
        public FlowLayoutParams(int horizontalSpacing, int verticalSpacing) {
            // The base width and height are 0, but this layout never reads them: children are
            // always measured AT_MOST the content width.
            super(0, 0);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width must be bounded; with UNSPECIFIED there is no edge to wrap at, so measuring fails
        // outright.
        if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            throw new AssertionError();
        }

        // Content sizes exclude padding.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int count = getChildCount();

        int lineHeight = 0;

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeightMeasureSpec;
        // An AT_MOST parent limits children to the content height. EXACTLY and UNSPECIFIED both
        // let children pick their own height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    heightSize, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

                child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                        childHeightMeasureSpec);
                int childWidth = child.getMeasuredWidth();
                // This takes the maximum over all children, not per row, so every row gets the
                // same height. For example, children 40 and 48 px tall with verticalSpacing 1 at
                // density 2 give 50.
                lineHeight = Math.max(lineHeight,
                        child.getMeasuredHeight() + (int) (lp.verticalSpacing * getResources().getDisplayMetrics().density));

                // Wraps when the child would cross widthSize. For example, with widthSize 250, 100
                // px children and a 2 px gap, xpos goes 0, 102, 204, and the third child wraps
                // because 204 + 100 > 250.
                if (xpos + childWidth > widthSize) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }

                // The horizontal gap is added after every child, including the last in a row.
                xpos += childWidth + (int) (lp.horizontalSpacing * getResources().getDisplayMetrics().density);
            }
        }

        // Kept for onLayout, which has to step rows by the same amount.
        this.lineHeight = lineHeight;

        // Reported width is always the full spec size, whatever the children use.
        int width = widthSize + getPaddingLeft() + getPaddingRight();
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Total height is the top of the last row plus one row height. Bottom padding is not
            // added here.
            height = ypos + lineHeight;

        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Under AT_MOST the content height is used unless it reaches the limit, in which case
            // the limit is used. For example, with a limit of 80, two 50 px rows give 80.
            if (ypos + lineHeight < heightSize) {
                height = ypos + lineHeight;
            } else {
                height = heightSize;
            }
        } else {
            // EXACTLY keeps the given size.
            height = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();

        // Width here is the whole view, so the wrap check below compares against the full width
        // rather than the padded content width used in onMeasure.
        int width = right - left;

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                int wm = child.getMeasuredWidth();
                int hm = child.getMeasuredHeight();

                FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

                // The same wrap rule as in onMeasure, stepping down by the stored lineHeight.
                if (xpos + wm > width) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }

                // Children keep their measured size and are aligned to the top of their row.
                child.layout(xpos, ypos, xpos + wm, ypos + hm);

                xpos += wm + (int) (lp.horizontalSpacing * getResources().getDisplayMetrics().density);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML layout attributes are ignored, so every child gets the default 1 dp spacing.
        return generateDefaultLayoutParams();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Used when checkLayoutParams rejects a child's params; the original values are dropped.
        return generateDefaultLayoutParams();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // 1 dp in each direction, scaled by density when measuring and laying out.
        return new FlowLayoutParams(1, 1);
    }
}
