/*
 * Linear layout with a checked flag that clicks toggle. The flag is mirrored into the drawable
 * state, into Checkable children and into saved instance state. setChecked notifies the listener,
 * pushes the value to Checkable children that duplicate the parent state, then refreshes the
 * drawables; addView syncs each new Checkable child to the current value. Radio behaviour stops a
 * click from unchecking, and toggleOnClick can turn click toggling off entirely.
 */
package com.global.foodpanda.android.custom.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.global.foodpanda.android.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable
{
	private static final int[] CUSTOM_STATE_SET = { android.R.attr.state_checked };

	/**
	 * Interface definition for a callback to be invoked when the checked state
	 * of a compound button changed.
	 */
	public interface OnCheckedChangedListener
	{
		/**
		 * Called when the checked state of a compound button has changed.
		 *
		 * @param checkableLinearLayout The compound button view whose state has changed.
		 * @param isChecked             The new checked state of checkableLinearLayout.
		 */
		void onCheckedChanged(CheckableLinearLayout checkableLinearLayout, boolean isChecked);
	}

	public CheckableLinearLayout(Context context)
	{
		// This constructor reads no attributes, so the view starts unchecked.
		super(context);
	}

	public CheckableLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	protected void readAttributes(Context context, AttributeSet attrs)
	{
		// Index 0 of the CheckableLayout styleable gives the initial checked state, defaulting to
		// false. No listener or children exist yet, so only the flag and the drawable state
		// change.
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckableLayout);

		final boolean checked = typedArray.getBoolean(0, false);
		setChecked(checked);

		typedArray.recycle();
	}

	/**
	 * Declared after the constructors, but already initialized when readAttributes runs, because
	 * field initializers run right after the superclass constructor.
	 */
	private boolean checked = false;
	private boolean toggleOnClick = true;

	private OnCheckedChangedListener checkedChangedListener;

	private boolean hasRadioBehaviour = false;

	@Override
	public boolean performClick()
	{
		// A click toggles only when the view is clickable, toggleOnClick is on and the view is not
		// a checked radio; super.performClick runs regardless.
		if (isClickable())
		{
			if (!(checked && hasRadioBehaviour))
			{
				if (toggleOnClick)
				{
					toggle();
				}
			}
		}
		return super.performClick();
	}

	@Override
	public boolean isChecked()
	{
		return checked;
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		final SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.checked = checked;
		return ss;
	}

	@Override
	public void setChecked(boolean isChecked)
	{
		if (checked != isChecked)
		{
			checked = isChecked;

			// The listener is told before the children and drawables update, so it sees the
			// children still in their old state.
			if (checkedChangedListener != null)
			{
				checkedChangedListener.onCheckedChanged(this, checked);
			}

			for (int i = 0; i < getChildCount(); i++)
			{
				final View view = getChildAt(i);
				// Only children that duplicate the parent state and implement Checkable are
				// updated; all others keep their own state.
				if (view.isDuplicateParentStateEnabled())
				{
					if (view instanceof Checkable)
					{
						((Checkable) view).setChecked(isChecked);
					}
				}
			}

			refreshDrawableState();
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		// State of another type goes straight to the superclass and leaves the checked flag alone.
		if (!(state instanceof SavedState))
		{
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		// Restoring goes through setChecked, so the listener and children see the restored value
		// whenever it differs.
		setChecked(ss.checked);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		// Every Checkable child is synced when it is added, even one that does not duplicate the
		// parent state.
		if (child instanceof Checkable)
		{
			((Checkable) child).setChecked(checked);
		}

		super.addView(child, index, params);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace)
	{
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
		{
			mergeDrawableStates(drawableState, CUSTOM_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void toggle()
	{
		setChecked(!checked);
	}

	/**
	 * Package-private accessors, so only code in this package can read or set the listener.
	 */
	OnCheckedChangedListener getOnCheckedChangedListener()
	{
		return checkedChangedListener;
	}

	void setOnCheckedChangedListener(OnCheckedChangedListener listener)
	{
		this.checkedChangedListener = listener;
	}

	public void setHasRadioBehaviour(boolean hasRadioBehaviour)
	{
		this.hasRadioBehaviour = hasRadioBehaviour;
	}

	public void setToggleOnClick(boolean toggleOnClick)
	{
		this.toggleOnClick = toggleOnClick;
	}

	/**
	 * SavedState of the checked state (for instance, when switching
	 * orientation).
	 */
	public static class SavedState extends BaseSavedState
	{
		protected boolean checked;

		protected SavedState(Parcelable superState)
		{
			super(superState);
		}

		private SavedState(Parcel in)
		{
			super(in);
			// Read as an int, 1 for checked and anything else for unchecked, matching the 1/0 that
			// writeToParcel writes.
			checked = 1 == in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeInt(checked ? 1 : 0);
		}

		/**
		 * Parcelable requires this creator so the framework can rebuild SavedState from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			@Override
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}
}
