/*
 * Button that steps through three views: its label (step 1), a progress spinner (step 2) and a
 * result icon (step 3). Each change slides the old view up and out while the new one rises into
 * place. showProgress switches to the spinner and shows a TransparentDialogFragment through the
 * host given to setHostAndText, so that method must be called first. showSuccessThen shows the
 * icon and, after the show-tick duration, dismisses the dialog and runs the given action;
 * runPendingActions runs such actions at once, and reset goes back to the label. The child view
 * fields are bound in onFinishInflate, so the button has to be inflated from XML.
 */
package com.global.foodpanda.android.custom.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.TransparentDialogFragment;

public class CheckButton extends FrameLayout
{

	ProgressBar step2Progress;
	ImageView step3Icon, rightArrow;
	FoodPandaTextView step1Text;

	/**
	 * Distinct tags for the three display states; only their identity matters, since they are only
	 * compared in the switch statements.
	 */
	private final int NORMAL = 777;
	private final int SHOW_PROGRESS = 520;
	private final int SHOW_ICON = 419;

	private BaseFragment fragmentHost;
	private TransparentDialogFragment tickDialog;
	/**
	 * Dialog tag made unique per instance by appending the hash code, so two buttons do not share
	 * one tag.
	 */
	private final String blockTouchTag = "block_touch_tag" + hashCode();

	/**
	 * Animators started by the last transition, kept so that the next transition or reset can
	 * cancel them before anything new starts.
	 */
	List<Animator> animators = new ArrayList<Animator>();

	private int state = NORMAL;

	/**
	 * Actions passed to showSuccessThen that have not run yet. Each one removes itself after its
	 * delayed run, and runPendingActions drains whatever is left.
	 */
	private List<Runnable> pendingActions = new ArrayList<Runnable>();

	private Handler handler = new Handler();

	public CheckButton(Context context)
	{
		this(context, null);
	}

	public CheckButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CheckButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs)
	{
		inflate(getContext(), R.layout.check_button_layout, this);
		// The background resource comes from index 0 of the CheckButton styleable. It falls back
		// to the green rounded selector when no attributes are given or the attribute is unset.
		setBackgroundCompat(readBackgroundAttr(attrs));
	}

	private int readBackgroundAttr(AttributeSet attrs)
	{
		int backgroundId = R.drawable.button_green_rounded_corners_selector;
		if (attrs != null)
		{
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CheckButton);
			backgroundId = typedArray.getResourceId(0, R.drawable.button_green_rounded_corners_selector);
			typedArray.recycle();
		}
		return backgroundId;
	}

	private void setBackgroundCompat(int backgroundId)
	{
		Drawable drawable = ContextCompat.getDrawable(getContext(), backgroundId);
		// setBackground exists only from API 16 on, so older versions use the deprecated call.
		if (Build.VERSION.SDK_INT >= 16)
		{
			setBackground(drawable);
		}
		else
		{
			//noinspection deprecation
			setBackgroundDrawable(drawable);
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// These lookups run only when the button itself is inflated from XML; a button built in
		// code keeps these fields null.
		step1Text = (FoodPandaTextView) findViewById(R.id.check_button_step_1);
		step2Progress = (ProgressBar) findViewById(R.id.check_button_step_2);
		step3Icon = (ImageView) findViewById(R.id.check_button_step_3);
		rightArrow = (ImageView) findViewById(R.id.check_button_right_arrow);

		// On API 21 and lower the spinner's indeterminate drawable is tinted white with SRC_IN,
		// which keeps its shape and replaces its colour.
		if (step2Progress.getIndeterminateDrawable() != null && Build.VERSION.SDK_INT <= 21)
		{
			step2Progress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
		}

	}

	public void showProgress()
	{
		// Clicks stay disabled until reset turns them back on.
		setClickable(false);

		// Both are hidden at once; createSlideFadeAnimator makes whichever one is animated out
		// visible again for its exit.
		step1Text.setVisibility(INVISIBLE);
		step3Icon.setVisibility(INVISIBLE);

		cancelAnimators();

		switch (state)
		{
		case SHOW_PROGRESS:
			// already showing progress
			break;
		case SHOW_ICON:
			Animator hideIcon = createSlideFadeAnimator(step3Icon, true);
			Animator showProgress = createSlideFadeAnimator(step2Progress, false);
			animators.add(hideIcon);
			animators.add(showProgress);

			hideIcon.start();
			showProgress.start();
			break;
		case NORMAL:
			Animator hideText = createSlideFadeAnimator(step1Text, true);
			Animator showProgressFromText = createSlideFadeAnimator(step2Progress, false);
			animators.add(hideText);
			animators.add(showProgressFromText);

			hideText.start();
			showProgressFromText.start();
			break;
		}

		// Called on every transition, but showTickDialog creates a new dialog only when no live
		// one exists.
		showTickDialog();

		state = SHOW_PROGRESS;
	}

	private void cancelAnimators()
	{
		for (Animator animator : animators)
		{
			animator.cancel();
		}
		animators.clear();
	}

	private Animator createSlideFadeAnimator(final View view, final boolean goingUp)
	{
		view.setVisibility(VISIBLE);
		// Entering views start two button heights below and rise to 0 while fading in; leaving
		// views rise from 0 to two heights above while fading out. Example: on a 48-pixel-high
		// button an entering view moves from 96 to 0 and a leaving one from 0 to -96, both over
		// 500 ms.
		float initialY = getHeight() * 2;
		float finalY = 0;
		if (goingUp)
		{
			initialY = 0;
			finalY = -(getHeight() * 2);
		}

		ObjectAnimator slideAnim = ObjectAnimator.ofFloat(view, "translationY", initialY, finalY);
		float alphaStart = 0.0f;
		float alphaEnd = 1.0f;
		if (goingUp)
		{
			alphaStart = 1.0f;
			alphaEnd = 0.0f;
		}
		ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", alphaStart, alphaEnd);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(slideAnim).with(fadeAnim);
		animatorSet.setDuration(500);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		// Only leaving views get this listener, which hides them once their animation ends.
		if (goingUp)
		{
			animatorSet.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animator)
				{
				}

				@Override
				public void onAnimationEnd(Animator animator)
				{
					view.setVisibility(INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animator)
				{
				}

				@Override
				public void onAnimationRepeat(Animator animator)
				{
				}
			});
		}
		return animatorSet;
	}

	private void showTickDialog()
	{
		// A new dialog is made only when there is none, or when the current one is detached or
		// being removed; fragmentHost must already be set.
		if (tickDialog == null || tickDialog.isDetached() || tickDialog.isRemoving())
		{
			tickDialog = new TransparentDialogFragment();
			fragmentHost.showDialog(tickDialog, blockTouchTag, fragmentHost.getFragmentManager());
		}
	}

	public void reset()
	{
		cancelAnimators();
		state = NORMAL;

		step1Text.setVisibility(VISIBLE);
		step2Progress.setVisibility(INVISIBLE);
		step3Icon.setVisibility(INVISIBLE);

		step1Text.setAlpha(1f);
		step2Progress.setAlpha(1f);
		step3Icon.setAlpha(1f);

		step1Text.setTranslationY(0f);
		step2Progress.setTranslationY(0f);
		step3Icon.setTranslationY(0f);

		dismissTickDialog();
		setClickable(true);
	}

	private void dismissTickDialog()
	{
		// Dismisses with state loss allowed, so the call does not throw after the host has saved
		// its state. The field is cleared only when a dismiss actually happened.
		if (tickDialog != null && tickDialog.isAdded() && !tickDialog.isDetached() && !tickDialog.isRemoving())
		{
			tickDialog.dismissAllowingStateLoss();
			tickDialog = null;
		}
	}

	public void setHostAndText(BaseFragment fragment, int resId)
	{
		// step1Text is bound in onFinishInflate, so this must be called after inflation.
		step1Text.setCustomText(resId);
		fragmentHost = fragment;
	}

	public void showSuccessThen(final Runnable runnable)
	{
		showResultIcon();
		pendingActions.add(runnable);
		// After the show_ok_tick_duration delay, the dialog is dismissed, the action runs and is
		// then removed from pendingActions, so runPendingActions will not run it a second time.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				dismissTickDialog();
				runnable.run();
				pendingActions.remove(runnable);
			}
		}, getShowTickDuration());

	}

	private void showResultIcon()
	{
		setClickable(false);
		cancelAnimators();
		// From NORMAL or SHOW_ICON no views change here; only the state is set to SHOW_ICON.
		switch (state)
		{
		case NORMAL:
		case SHOW_ICON:
			// nothing to animate
			break;
		case SHOW_PROGRESS:
			Animator hideProgressAnim = createSlideFadeAnimator(step2Progress, true);
			Animator showIconAnim = createSlideFadeAnimator(step3Icon, false);
			animators.add(hideProgressAnim);
			animators.add(showIconAnim);

			hideProgressAnim.start();
			showIconAnim.start();
			break;
		}

		state = SHOW_ICON;
	}

	public int getShowTickDuration()
	{
		return getResources().getInteger(R.integer.show_ok_tick_duration);
	}

	public void runPendingActions()
	{
		// Removing every posted callback first stops the delayed runnables from running these
		// actions a second time.
		handler.removeCallbacksAndMessages(null);
		dismissTickDialog();
		for (Runnable pendingAction : pendingActions)
		{
			pendingAction.run();
		}
		pendingActions.clear();
	}

	public void cancelCallbacks()
	{
		// Stops only the delayed runs. The actions stay in pendingActions and still run on a later
		// runPendingActions call.
		handler.removeCallbacksAndMessages(null);
	}
}
