package unnamed;

import android.annotation.TargetApi;
import android.transition.Transition;
import android.view.View;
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

public class ViewAnimations {

    /**
     * Keeps the system bars and action bar out of the transition; a bars value of 0 means no extra
     * view id.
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

    /**
     * The fade runs 200 ms longer than the slide, so the view is already in place while still
     * fading in; e.g. slide 300 gives a 500 ms fade.
     */
    public static Animation createFadeSlideIn(long slide) {
        AnimationSet slideInAnimationSet = new AnimationSet(true);

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(slide + 200);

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
        animation.setDuration(400);
        return animation;
    }

    public static Animation createFadeIn() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(150);
        return animation;
    }

    /**
     * The fade ends 300 ms before the slide; clock must exceed 300, or the duration is negative,
     * e.g. clock 500 gives a 200 ms fade.
     */
    public static Animation createFadeSlideOut(long clock) {
        AnimationSet slideInAnimationSet = new AnimationSet(true);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(clock - 300);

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
                // Set to GONE only when the animation ends, so the view stays visible while
                // fading.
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
                // Visibility is set only at the end; a GONE view must be made visible by the
                // caller for the fade to show.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
