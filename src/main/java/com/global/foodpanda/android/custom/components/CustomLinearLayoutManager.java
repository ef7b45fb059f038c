package com.global.foodpanda.android.custom.components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.global.foodpanda.android.FoodpandaApplication;

/**
 * Overrides only smooth scrolling, so that programmatic smooth scrolls run slower than the
 * platform default; all layout behaviour comes from LinearLayoutManager.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager
{
	/**
	 * Creates a vertical LinearLayoutManager
	 *
	 * @param context Current context, will be used to access resources.
	 */
	public CustomLinearLayoutManager(Context context)
	{
		super(context);
	}

	/**
	 * @param context       Current context, will be used to access resources.
	 * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
	 * @param reverseLayout When set to true, layouts from end to start.
	 */
	public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
	{
		super(context, orientation, reverseLayout);
	}

	/**
	 * Constructor used when layout manager is set in XML by RecyclerView attribute
	 * "layoutManager".
	 *
	 * @param context      Current context, will be used to access resources.
	 * @param attrs        Attrs from XML.
	 * @param defStyleAttr Style attribute.
	 * @param defStyleRes  Style resource.
	 */
	public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	// Used for custom speed adjustment only
	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
	{
		// Scroll to position with slower speed
		LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(FoodpandaApplication.getAppContext())
		{
			@Override
			protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
			{
				// Returns milliseconds per pixel. On a 480 dpi screen this is 300 / 480 = 0.625 ms
				// per pixel, so a 1000 px scroll takes about 625 ms. A larger numerator makes the
				// scroll slower.
				return 300f / displayMetrics.densityDpi;
			}
		};

		// The target must be set before startSmoothScroll, because the scroller reads it when it
		// starts.
		linearSmoothScroller.setTargetPosition(position);
		startSmoothScroll(linearSmoothScroller);
	}
}
