/*
 * Static helpers that build and run view animations: Transition exclusions for system bars, fade
 * and slide view Animations, a two-view flip driven by property animators, and a slide-up that
 * starts at the first pre-draw. The create methods only return animations, while blink, fadeIn,
 * fadeOut and the flip start them on views. fadeIn, fadeOut and crossFadeFlip change visibility
 * when their animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.transition.Transition;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.FoodpandaApplication;

/**
 * Helper class for animations.
 */
public class ViewAnimations {

    /**
     * The annotation only silences lint; Transition needs API 21, so callers must check the SDK
     * level. A bars value of 0 means no extra view id is excluded.
     */
    @TargetApi(21)
    public static Transition excludeBars(Transition transition, int bars) {
        if (transition != null) {
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            transition.excludeTarget(android.R.id.navigationBarBackground, true);
            transition.excludeTarget(R.id.action_bar_container, true);
            if (bars != 0) {
                transition.excludeTarget(bars, true);
            }
        }
        return transition;
    }

    public static Animation createFadeSlideIn(long slide) {
        AnimationSet slideInAnimationSet = new AnimationSet(true);

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        // The fade outlasts the slide by 200 ms: slide 300 gives a 300 ms slide under a 500 ms
        // fade.
        fadeIn.setDuration(slide + 200);

        // Y goes from minus one parent height to 0, so the view drops in from above its place.
        Animation translations = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        translations.setDuration(slide);
        translations.setInterpolator(new LinearInterpolator());
        slideInAnimationSet.addAnimation(fadeIn);
        slideInAnimationSet.addAnimation(translations);
        return slideInAnimationSet;
    }

    public static Animation createFadeOut() {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        // Fades take 400 ms out and 150 ms in, both with an accelerating curve.
        animation.setDuration(400);
        return animation;
    }

    public static Animation createFadeIn() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(150);
        return animation;
    }

    public static Animation createFadeSlideOut(long clock) {
        AnimationSet slideInAnimationSet = new AnimationSet(true);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        // clock must be at least 300, since Animation.setDuration rejects negative values.
        // Example: clock 800 gives a 500 ms fade under an 800 ms slide.
        fadeOut.setDuration(clock - 300);

        // Y goes from 0 to minus one parent height, moving the view up out of its place.
        Animation translations = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1);

        translations.setDuration(clock);
        translations.setInterpolator(new AccelerateInterpolator());
        slideInAnimationSet.addAnimation(fadeOut);
        slideInAnimationSet.addAnimation(translations);

        return slideInAnimationSet;
    }

    public static void blink(View view) {
        // Made visible first so the blink can be seen even if the view was hidden.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(FoodpandaApplication.getAppContext(),
                com.global.foodpanda.android.R.anim.blink_animation));
    }

    public static void fadeOut(final View view) {
        Animation animation = ViewAnimations.createFadeOut();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // View animations do not keep their end alpha, so the view is set GONE at the end;
                // otherwise it would reappear at full opacity.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    public static void fadeIn(final View view) {
        Animation animation = ViewAnimations.createFadeIn();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is made VISIBLE only once the fade has finished.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Swap visibility of two views with simple flip animation
     */
    public static void crossFadeFlip(final View toView, final View fromView) {

        // prepare for animating
        if (toView == null || fromView == null) {
            return;
        }

        // Both views must be visible for the swap, and hideAlpha below drops fromView's alpha to 0
        // at once.
        toView.setVisibility(View.VISIBLE);
        fromView.setVisibility(View.VISIBLE);

        final int duration = toView.getContext().getResources().getInteger(android.R.integer.config_longAnimTime);

        // rotate and fade out the first view
        final ObjectAnimator fadeRotationY;
        fadeRotationY = ObjectAnimator.ofFloat(toView, "rotationY", 0f, 180f);
        fadeRotationY.setDuration(duration);
        final ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(toView, "alpha", 1f, 0f);
        // At half the duration, when toView is edge-on at 90 degrees, its alpha drops to 0 and
        // fromView's alpha jumps to 1. Example: a 500 ms duration swaps them at 250 ms.
        fadeOutAnimation.setStartDelay(duration / 2);
        fadeOutAnimation.setDuration(1);

        // fade out the second view
        final ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(fromView, "alpha", 1f, 0f);
        hideAlpha.setDuration(0);

        // rotate and fade in the second view
        final ObjectAnimator fadeRotationY2;
        // fromView turns from -180 to 0 degrees, the second half of the same flip, so it ends
        // facing the viewer.
        fadeRotationY2 = ObjectAnimator.ofFloat(fromView, "rotationY", -180f, 0f);
        fadeRotationY2.setDuration(duration);
        final ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(fromView, "alpha", 0f, 1f);
        fadeInAnimation.setStartDelay(duration / 2);
        fadeInAnimation.setDuration(0);

        // play the animators
        final AnimatorSet visibleAnim = new AnimatorSet();
        visibleAnim.play(fadeRotationY).with(fadeOutAnimation);

        final AnimatorSet invisibleAnim = new AnimatorSet();
        invisibleAnim.play(hideAlpha).with(fadeRotationY2).with(fadeInAnimation);

        final AnimatorSet totalAnim = new AnimatorSet();
        // Both sets start together, so the two rotations run in step.
        totalAnim.playTogether(visibleAnim, invisibleAnim);

        // add listener to set visibility implicitly
        totalAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // toView ends GONE with alpha 0 and rotation 180, while fromView stays visible.
                toView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        totalAnim.start();
    }

    /**
     * Set the translation property of the view to place it outside the screen. We wait for the
     * rendering of the view, and only then we proceed with animation.
     * In onPreDraw we start the animation that will slide the view in place
     */
    public static void slideUpOnDraw(final View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                //we wait for the rendering of the view and only then we can get the translationY

                int top = view.getTop();

                // getTop is only set after layout, which is why this waits for pre-draw. Example:
                // a 1920-pixel display height and top 400 give a 1520-pixel offset below the
                // laid-out place.
                int translationDistance = view.getContext().getResources().getDisplayMetrics().heightPixels - top;
                view.setTranslationY(translationDistance);
                view.animate().translationY(0).setDuration(view.getContext().getResources().getInteger(android.R.integer.config_longAnimTime)).start();

                ViewTreeObserver vto = view.getViewTreeObserver();
                // Fetched again because the observer captured earlier may no longer be alive;
                // removing the listener makes this run only once.
                vto.removeOnPreDrawListener(this);

                // Returning false skips this frame, so the view is not drawn once at its final
                // place before the slide starts.
                return false;
            }
        });
    }
}
