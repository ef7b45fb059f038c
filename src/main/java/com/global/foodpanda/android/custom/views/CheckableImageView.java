/*
 * Image view that works like a checkbox. Clicks toggle a checked flag, which is reported to an
 * optional listener and merged into the drawable state as state_checked so selector drawables can
 * reflect it. With radio behaviour, a checked view ignores clicks. As a Validatable, it fails when
 * unchecked while needsToBeChecked is set, and it reports the terms-and-conditions error through
 * the error handler.
 */
package com.global.foodpanda.android.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.account.BaseAccountView;

import unnamed.ErrorDisplay;

public class CheckableImageView extends ImageView implements ErrorDisplay, Checkable, BaseAccountView.Validatable
{
	private static final int[] checkedStateSet = { android.R.attr.state_checked };

	public interface OnCheckedChangeListener
	{
		void onCheckedChanged(CheckableImageView v, boolean isChecked);
	}

	private ErrorDisplay errorHandler;
	private OnCheckedChangeListener checkedChangeListener;
	private boolean checked;
	private boolean hasRadioBehaviour = false;
	private boolean needsToBeChecked = true;

	public CheckableImageView(Context context)
	{
		super(context);
	}

	public CheckableImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CheckableImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
	{
		checkedChangeListener = listener;
	}

	@Override
	public boolean isChecked()
	{
		return checked;
	}

	@Override
	public boolean performClick()
	{
		// With radio behaviour on, a click can check the view but never uncheck it;
		// super.performClick still runs, so click listeners fire either way.
		if (isClickable() && !(checked && hasRadioBehaviour))
		{
			toggle();
		}
		return super.performClick();
	}

	@Override
	public void setChecked(boolean isChecked)
	{
		// Only a real change updates the drawable state and notifies the listener; setting the
		// same value does nothing.
		if (checked == !isChecked)
		{
			checked = isChecked;
			refreshDrawableState();
			if (checkedChangeListener != null)
			{
				checkedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace)
	{
		// One extra slot is reserved so that state_checked can be merged into the returned array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
		{
			mergeDrawableStates(drawableState, checkedStateSet);
		}
		return drawableState;
	}

	@Override
	public void toggle()
	{
		setChecked(!checked);
	}

	@Override
	public boolean isValid()
	{
		boolean valid = true;

		// Checking is required by default. The error is shown only when a handler has been set,
		// but the result is false either way.
		if (!isChecked() && needsToBeChecked)
		{
			if (errorHandler != null)
				errorHandler.showErrorResource(R.string.NEXTGEN_ERROR_TERMS_AND_CONDITIONS_NOT_CHECKED);
			valid = false;
		}

		return valid;
	}

	@Override
	public void showErrorResource(int resId)
	{
		if (errorHandler != null)
			errorHandler.showErrorResource(resId);
	}

	public void setErrorHandler(ErrorDisplay errorHandler)
	{
		this.errorHandler = errorHandler;
	}

	public void setHasRadioBehaviour(boolean hasRadioBehaviour)
	{
		this.hasRadioBehaviour = hasRadioBehaviour;
	}

	public void setNeedsToBeChecked(boolean needsToBeChecked)
	{
		this.needsToBeChecked = needsToBeChecked;
	}
}
