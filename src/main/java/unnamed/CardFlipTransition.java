/*
 * Animates a 3D card flip around the Y axis between two scene states of a CreditCardView. The
 * transition records each view's rotationY, then compares the start and end angles to pick a
 * forward flip (0 to 180 degrees) or a backward flip (180 to 0). Each flip runs as two
 * quarter-turns. The view shown through cardView.frontSide is hidden or shown at the 90 degree
 * point, where the card is edge-on. A forward flip also calls cardView.flipToBack once the
 * rotation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.global.foodpanda.android.custom.views.checkout.CreditCardView;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CardFlipTransition extends Transition {

	/**
	 * Log tag used only by the debug message in createAnimator.
	 */
	private static final String TAG = "amo";
	/**
	 * The single property this transition captures and compares; it matches the property name the
	 * ObjectAnimators animate.
	 */
	private static final String[] PROPERTIES = {"rotationY"};

	private final CreditCardView cardView;
	/**
	 * Holds cardView.frontSide; this is the view hidden on a forward flip and shown again on a
	 * backward flip.
	 */
	private final View backView;
	private final Drawable frontBackground;

	public CardFlipTransition(CreditCardView cardView, Drawable frontBackground) {
		this.cardView = Preconditions.checkNotNull(cardView);
		this.backView = Preconditions.checkNotNull(cardView.frontSide);
		this.frontBackground = Preconditions.checkNotNull(frontBackground);
	}

	@Override
	public String[] getTransitionProperties() {
		return PROPERTIES;
	}

	@Override
	public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
		Log.d(TAG, "createAnimator: ");
		final View view = startValues.view;

		// A camera distance of ten widths keeps the perspective mild while rotating; a 300 px wide
		// card gets 3000.
		view.setCameraDistance(view.getWidth() * 10);
		view.setTranslationZ(0);
		// The background is applied before any animation starts, so it is in place whichever
		// direction is chosen.
		this.backView.setBackground(this.frontBackground);

		// Both value maps must hold rotationY, and captureRotation only stores it for FrameLayout
		// views.
		float startRotation = (float) startValues.values.get(PROPERTIES[0]);
		float endRotation = (float) endValues.values.get(PROPERTIES[0]);

		// Start 0 and end 180 picks the back animator; start 180 and end 0, or equal angles, picks
		// the front animator.
		if (startRotation < endRotation) {
			return createShowBackAnimator(view, 1000);
		} else {
			return createShowFrontAnimator(view, 1000);
		}

	}

	@Override
	public void captureStartValues(TransitionValues transitionValues) {
		captureRotation(transitionValues);
	}

	@Override
	public void captureEndValues(TransitionValues transitionValues) {
		captureRotation(transitionValues);
	}

	private void captureRotation(TransitionValues transitionValues) {
		if (transitionValues.view instanceof FrameLayout) {
			FrameLayout view = (FrameLayout) transitionValues.view;
			transitionValues.values.put(PROPERTIES[0], view.getRotationY());
		}
	}

	/**
	 * AnimatorSet.setDuration applies to each child, so 1000 ms becomes two 500 ms halves played
	 * one after the other.
	 */
	private AnimatorSet createShowBackAnimator(View card, long duration) {
		// Accelerating into 90 degrees and decelerating out of it makes the two halves read as one
		// smooth turn.
		Animator showFirstHalf = createRotation(card, 0f, 90f, new AccelerateInterpolator());
		Animator showSecondHalf = createRotation(card, 90f, 180f, new DecelerateInterpolator());

		showFirstHalf.addListener(new FlipAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Hidden at the edge-on midpoint so the swap is never seen face-on.
				backView.setVisibility(View.INVISIBLE);
			}
		});
		showSecondHalf.addListener(new FlipAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				cardView.flipToBack();
			}
		});

		AnimatorSet showAnimatorSet = new AnimatorSet();
		showAnimatorSet.setDuration(duration / 2);
		showAnimatorSet.play(showFirstHalf).before(showSecondHalf);

		return showAnimatorSet;
	}

	private Animator createShowFrontAnimator(View card, long duration) {
		Animator showFirstHalf = createRotation(card, 180f, 90f, new AccelerateInterpolator());
		Animator showSecondHalf = createRotation(card, 90f, 0f, new DecelerateInterpolator());

		showFirstHalf.addListener(new FlipAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The backward flip shows the view again at 90 degrees; it makes no cardView call
				// when it ends.
				backView.setVisibility(View.VISIBLE);
			}
		});

		AnimatorSet showAnimatorSet = new AnimatorSet();
		showAnimatorSet.setDuration(duration / 2);
		showAnimatorSet.play(showFirstHalf).before(showSecondHalf);

		return showAnimatorSet;
	}

	private static Animator createRotation(View view, float fromDegrees, float toDegrees, Interpolator interpolator) {
		// Drives View.setRotationY on the given view from fromDegrees to toDegrees.
		ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotationY", fromDegrees, toDegrees);
		rotation.setInterpolator(interpolator);
		return rotation;
	}

	/**
	 * Empty adapter so each listener above overrides only onAnimationEnd; the private constructor
	 * limits subclasses to this class.
	 */
	abstract static class FlipAnimatorListener implements Animator.AnimatorListener {

		private FlipAnimatorListener() {}

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

	}

}
