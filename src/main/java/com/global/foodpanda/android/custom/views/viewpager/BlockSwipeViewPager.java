/*
 * Pager that ignores touch entirely, so its page changes only when code calls setCurrentItem.
 */
package com.global.foodpanda.android.custom.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages change only through setCurrentItem; touch swipes are blocked.
 */
public class BlockSwipeViewPager extends ViewPager {

    public BlockSwipeViewPager(Context context) {
        super(context);
    }

    public BlockSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false never steals a gesture from the children, so controls inside a page
        // still get their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the pager itself are not consumed, so no drag or fling ever starts.
        return false;
    }
}
