/*
 * Progress bar that, on API levels below 21, tints its indeterminate drawable with the
 * color_control_activated colour right after construction. Every constructor ends with this check,
 * and on API 21 and later the drawable is left as it is.
 */
package com.global.foodpanda.android.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;


public class CustomProgressBar extends ProgressBar
{
	public CustomProgressBar(Context context)
	{
		super(context);
		tintIndeterminateIfNeeded();
	}

	private void tintIndeterminateIfNeeded()
	{
		if (Build.VERSION.SDK_INT < 21)
		{
			tintIndeterminate(this, getContext());
		}
	}

	private static void tintIndeterminate(CustomProgressBar progressBar, Context context)
	{
		Drawable drawable = progressBar.getIndeterminateDrawable();
		int color = ContextCompat.getColor(context, R.color.color_control_activated);
		// SRC_IN keeps the drawable's shape and alpha while replacing its colour; the filter is
		// set on the drawable object itself.
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	public CustomProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		tintIndeterminateIfNeeded();
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		tintIndeterminateIfNeeded();
	}

	@SuppressLint("NewApi")
	public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		tintIndeterminateIfNeeded();
	}

}
