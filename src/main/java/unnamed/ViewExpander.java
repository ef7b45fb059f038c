/*
 * Animates a content view's height between a collapsed height and an expanded or full height, and
 * rotates an optional arrow view to match. configure must be called first: its heights set both
 * the targets and the scale for animation lengths, so a sweep over the whole range lasts 300 ms.
 * Only one height animator is kept, and starting another cancels the running one. collapse and
 * expand animate only when the view is not already at the target height and visibility, while
 * setCollapsed(false) snaps the view to collapsed without animation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ViewExpander {

    private int collapsedHeight;
    private int expandedHeight;
    private int fullHeight;
    private boolean inverted;

    private ValueAnimator currentAnimator;

    public ViewExpander() {
    }

    public void configure(int collapsedHeight, int expandedHeight, int fullHeight, boolean inverted) {
        this.collapsedHeight = collapsedHeight;
        this.expandedHeight = expandedHeight;
        this.fullHeight = fullHeight;
        this.inverted = inverted;
    }

    public void setCollapsed(final View content, View arrow, boolean value) {
        // True animates through collapse. False sets the arrow and the height to the collapsed
        // state at once, using the same arrow angle that collapse animates to.
        if (value) {
            collapse(content, arrow);
        } else {
            if (arrow != null) {
                arrow.clearAnimation();
                arrow.setRotation(getTargetRotation(false));
            }

            if (content != null) {
                content.clearAnimation();

                ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
                layoutParams.height = collapsedHeight;
                content.setLayoutParams(layoutParams);

                // Hiding is posted to the view's message queue, so it happens after this call
                // returns.
                content.post(new Runnable() {
                    @Override
                    public void run() {
                        content.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public void collapse(final View content, final View arrow) {
        // The height animation is skipped when the view is already at the collapsed height and
        // hidden, but the arrow is still brought to its angle.
        if (content.getHeight() != collapsedHeight || content.getVisibility() != View.GONE) {
            animateHeight(content, content.getHeight(), collapsedHeight, collapsedHeight, View.GONE);
        }

        if (arrow != null) {
            animateArrow(arrow, false);
        }
    }

    private float getTargetRotation(boolean collapsed) {
        // Gives 180 when the flag equals inverted and 0 otherwise; when not inverted, false maps
        // to 180 and true to 0. collapse passes false and expand passes true.
        return collapsed && inverted || !collapsed && !inverted ? 180 : 0;
    }

    private void animateHeight(final View content, int start, int end, final int endHeight, final int endVisibility) {
        // Android runs the old animator's cancel and end listeners inside cancel(), and they null
        // this field, so cancelling before the new animator is stored keeps them from clearing it.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        currentAnimator = ValueAnimator.ofInt(start, end);
        // Length scales with distance over the configured range: with collapsed 0 and expanded
        // 400, a move from 200 to 0 gives 200 * 300 / 400 = 150 ms.
        currentAnimator.setDuration(getAnimationDuration(start, end, collapsedHeight, expandedHeight));

        currentAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible at the start so a hidden view can grow; onAnimationEnd
                // applies the final visibility, e.g. GONE after collapsing.
                content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                content.setVisibility(endVisibility);
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });

        currentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = content.getLayoutParams();

                // The last frame uses endHeight instead of the animated value, so expand ends at
                // fullHeight even though it animates toward expandedHeight.
                if (animation.getAnimatedFraction() < 1) {
                    layoutParams.height = value;
                } else {
                    layoutParams.height = endHeight;
                }

                content.setLayoutParams(layoutParams);
            }
        });

        currentAnimator.start();
    }


    private void animateArrow(View view, boolean collapsed) {
        float rotationTarget = getTargetRotation(collapsed);
        float currentRotation = view.getRotation();
        // No animation runs when the arrow is already at the target; turning from 0 to 180 degrees
        // takes 300 ms.
        if (rotationTarget != currentRotation) {
            view.animate().rotation(rotationTarget).setDuration(getAnimationDuration(currentRotation, rotationTarget, 0, 180));
        }
    }

    private long getAnimationDuration(double start, double end, double range_start, double range_end) {
        double diff = Math.abs(end - start);
        double total = Math.abs(range_end - range_start);
        // A zero distance or a zero range yields 0 ms, which also avoids dividing by zero.
        if (diff == 0 || total == 0) {
            return 0;
        }

        long duration = (long) (diff * 300.0 / total);

        return duration;
    }

    public void expand(final View content, final View arrow) {
        // Animates when the view is hidden or not at fullHeight, starting from its current height
        // and heading toward expandedHeight.
        if (content.getVisibility() != View.VISIBLE || content.getHeight() != fullHeight) {
            animateHeight(content, content.getHeight(), expandedHeight, fullHeight, View.VISIBLE);
        }

        if (arrow != null) {
            animateArrow(arrow, true);
        }
    }
}
