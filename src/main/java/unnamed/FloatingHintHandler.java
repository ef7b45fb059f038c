package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.HintHandlerSavedState;

/**
 * Draws a hint above a TextView's text that shrinks up when text appears and grows back when it
 * empties. The animation runs over a fixed number of draw frames.
 */
public class FloatingHintHandler {
    private final TextView textView;
    final private float shrinkRatio;
    final private int animationSteps;
    private boolean invalidateParent = false;

    //Current frame of the animation being played, not needed when not animating
    private int animationStep;

    //Current animation of the hint
    private HintAnimState animationState = HintAnimState.NONE;

    //Whether the floating hint is drawn and given height at all
    private boolean animateEnabled = true;
    //True if the hint always floats on top
    private boolean hintFloated = false;
    //Bounds of the hint text, reused while measuring
    private Rect hintBounds = new Rect();
    private Paint hintPaint;
    private boolean hintEmpty;
    private int hintPadding;
    private int extraHeight;

    /**
     * Animation state of the hint
     */
    enum HintAnimState {
        NONE,
        SHRINK,
        GROW
    }

    public FloatingHintHandler(TextView textView) {
        this.textView = textView;
        // The floating hint is 80% of the text size, and the animation lasts 6 frames.
        shrinkRatio = 0.8f;
        animationSteps = 6;
        initPaint();
    }

    /**
     * Sets up the paint used to draw the hint
     */
    private void initPaint() {
        this.extraHeight = 0;
        this.hintPaint = new Paint(textView.getPaint());
        this.hintPaint.setTypeface(textView.getTypeface());
        this.hintPaint.setColor(ContextCompat.getColor(textView.getContext(), R.color.warm_grey_two));
        this.hintPaint.setTextSize(textView.getPaint().getTextSize() * shrinkRatio);
        hintEmpty = TextUtils.isEmpty(textView.getText());
    }

    public void setTypeface(Typeface tf) {
        if (hintPaint != null) {
            hintPaint.setTypeface(tf);
        }
    }

    public int getHintHeight() {
        if (TextUtils.isEmpty(textView.getHint()) || !animateEnabled) {
            return 0;
        }

        return computeHintHeight();
    }

    /**
     * Computes the correct hint height according to the state of the animation, should be used for
     * height resolution (onMeasure) and position resolution (onDraw)
     *
     * @return The size of the actual font + some padding
     */
    private int computeHintHeight() {
        if (!TextUtils.isEmpty(textView.getHint())) {
            //Hint is floating on top no matter what
            if (hintFloated) {
                Paint.FontMetricsInt metrics = textView.getPaint().getFontMetricsInt();

                // With the hint always floating, it reserves one line height of the full-size font
                // plus extraHeight.
                return metrics.bottom - metrics.top + extraHeight;
            } else if (!TextUtils.isEmpty(textView.getText()) || animationState != HintAnimState.NONE) {
                Paint.FontMetricsInt metrics = textView.getPaint().getFontMetricsInt();
                int textHeight = metrics.bottom - metrics.top + extraHeight;

                // During an animation the reserved height is interpolated, so the layout slides
                // open or closed frame by frame.
                if (animationState == HintAnimState.SHRINK) {
                    return (int) interpolate(0, textHeight);
                } else if (animationState == HintAnimState.GROW) {
                    return (int) interpolate(textHeight, 0);
                }
                return textHeight;
            }
        }

        return 0;
    }

    private float interpolate(float start, float end) {
        // Frame step 0 to animationSteps-1 maps to 0 to 1. With 6 steps, step 3 gives 0.6, and
        // interpolate(0, 40) gives 24.
        float position = ((float) animationStep) / (animationSteps - 1);

        return start * (1.0f - position) + end * position;
    }

    /**
     * Let the hint handler know text has changed from outside. If the handler finds the text is empty after this call
     * it will start a growing animation, otherwise a shrinking one. The animation runs on the following draws
     *
     * @param text Of the view
     */
    public void onTextChanged(CharSequence text) {
        boolean newHintEmpty = TextUtils.isEmpty(text);
        // Only a switch between empty and non-empty text starts an animation. Edits that keep the
        // text non-empty do nothing.
        if (hintEmpty == newHintEmpty) { //Nothing changed. don't trigger an animation state change
            return;
        }

        hintEmpty = newHintEmpty;

        //Disabled animation. Do nothing
        if (!animateEnabled) return;

        // A view that is not shown skips the animation and jumps straight to the new state.
        if (!textView.isShown()) return;

        if (hintEmpty) {
            animationState = HintAnimState.GROW;
            this.hintPaint.setColor(ContextCompat.getColor(textView.getContext(), R.color.warm_grey_two));
        } else {
            animationState = HintAnimState.SHRINK;
            this.hintPaint.setColor(ContextCompat.getColor(textView.getContext(), R.color.color_primary));
        }
    }


    public void setFocused(boolean focused) {
        if (!focused) { //If there's no focus, display the hint with the regular hint color
            this.hintPaint.setColor(ContextCompat.getColor(textView.getContext(), R.color.warm_grey_two));
        } else {
            this.hintPaint.setColor(ContextCompat.getColor(textView.getContext(), R.color.color_primary));
        }
    }

    public void setHintPadding(int padding) {
        if (this.hintPadding != padding) {
            this.hintPadding = padding;
            invalidateView();
        }
    }

    /**
     * On API levels below JELLY_BEAN_MR2, a hint positioned outside the view's bounds needs its
     * parent redrawn.
     */
    private void invalidateView() {  //Before JELLY_BEAN_MR2 the parent may need to be invalidated instead
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (invalidateParent) {
                ((ViewGroup) textView.getParent()).invalidate();
            } else {
                textView.invalidate();
            }
        } else {
            textView.invalidate();
        }
    }

    /**
     * Draws the hint or the hint with it's animation state, should be called from the view's onDraw
     *
     * @param canvas  To draw the text to
     * @param gravity Of the actual view
     */
    public void drawHint(Canvas canvas, int gravity) {
        if (TextUtils.isEmpty(textView.getHint()) || !animateEnabled) { //No hint, nothing to draw
            return;
        }

        boolean drawAnimatedHint = animationState != HintAnimState.NONE;

        //If there's no animation and no text, the view shows its own hint
        if (!drawAnimatedHint && TextUtils.isEmpty(textView.getText())) {
            return;
        }

        final float baseLine = textView.getBaseline();
        final float originalX = isLtr() ? textView.getCompoundPaddingLeft() : textView.getCompoundPaddingRight();
        // The floating hint sits one hint height above the text baseline.
        final float hintY = baseLine - computeHintHeight();
        final float originalSize = textView.getTextSize();
        final float targetSize = originalSize * shrinkRatio;
        hintPaint.setTextSize(targetSize);

        int offset = computeHintOffset(gravity);

        if (!drawAnimatedHint) { //Just draw regular shrunk hint
            drawHintText(canvas, textView.getHint().toString(), originalX + offset, hintY, hintPaint);
        } else {
            if (animationState == HintAnimState.SHRINK) {
                drawAnimatedHint(canvas, originalSize,
                        targetSize, originalX, originalX + offset,
                        baseLine, hintY);
            } else {
                drawAnimatedHint(canvas, targetSize,
                        originalSize, originalX + offset, originalX,
                        hintY, baseLine);
            }

            // Each draw advances one frame. After the last frame the state returns to NONE, and a
            // finished GROW restores the unfocused colour.
            animationStep++;
            if (animationStep == animationSteps) {
                if (animationState == HintAnimState.GROW) {
                    this.hintPaint.setColor(ContextCompat.getColor(textView.getContext(), R.color.warm_grey_two));
                }

                animationState = HintAnimState.NONE;
                animationStep = 0;
            }

            //Keep redrawing until animation is finished
            textView.requestLayout(); //Animation will change the layout so ensure consistency
            invalidateView();
        }
    }

    private boolean isLtr() {
        return ViewCompat.getLayoutDirection(textView) == View.LAYOUT_DIRECTION_LTR;
    }

    /**
     * Computes the offset to draw the hint's text start location
     *
     * @param textViewGravity Of the text view
     * @return The offset needed to draw the text gravity correctly
     */
    private int computeHintOffset(int textViewGravity) {
        int xOffset = hintPadding;

        // This shifts the hint to the parent's padded edge rather than the view's edge.
        if (invalidateParent) { //Bring to our left edge in case you're inside a parent that's not as big as the screen
            if (isLtr()) {
                xOffset -= textView.getLeft() - ((ViewGroup) textView.getParent()).getPaddingLeft();
            } else {
                xOffset -= ((ViewGroup) textView.getParent()).getWidth() - textView.getRight() - ViewCompat
                            .getPaddingStart((View) textView.getParent());
            }
            
        } else { //Center gravity is added based on whether the text is centered or not

            //If this is a center gravity edit text, we need to center the hint too
            if (textViewGravity == Gravity.CENTER || textViewGravity == Gravity.CENTER_HORIZONTAL) {
                hintPaint.getTextBounds(textView.getHint().toString(), 0, textView.getHint().length(), hintBounds);
                int xOffsetPostCenter = xOffset + hintBounds.width();
                int availableSpace = textView.getWidth() - textView.getTotalPaddingLeft() - textView
                            .getTotalPaddingRight();
                // For centred text, the hint is centred in the free width. With 200 px available,
                // padding 10 and a 50 px hint, the offset becomes 10 + (200 - 60) / 2 = 80.
                if (availableSpace > xOffsetPostCenter) {
                    int widthDelta = (availableSpace - xOffsetPostCenter);
                    xOffset += widthDelta / 2;
                }
            }
        }
        return xOffset;
    }

    private void drawHintText(Canvas canvas, String text, float x, float y, Paint paint) {
        if (!isLtr()) { //Pad the original x, from the right
            // In RTL the x is measured from the right edge and the text is right-aligned. Scroll
            // is added so the hint moves with scrolled content.
            x = textView.getWidth() - x;
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        canvas.drawText(text, x + textView.getScrollX(), y + textView.getScrollY(), paint);
    }

    /**
     * The same as drawHintText but with the variable sizes being lerped through the animationState
     */
    private void drawAnimatedHint(Canvas canvas, float originalSize, float targetSize, float originalX,
                                  float destinationX, float originalY, float destinationY) {

        float offsetSize = interpolate(originalSize, targetSize);
        // Unless the hint always floats, y holds the higher of the two positions for the whole
        // animation, and only size and x change.
        float offsetY = hintFloated ? interpolate(originalY, destinationY) //If it's floating always, just animate the font
                : Math.min(originalY, destinationY); //Otherwise, just keep descending

        float offsetX = interpolate(originalX, destinationX);
        hintPaint.setTextSize(offsetSize);

        drawHintText(canvas, textView.getHint().toString(), offsetX, offsetY, hintPaint);
    }

    /**
     * Makes the hint float on top of the configured text or just turns it off
     * @param floating Whether the hint should be animating and floating on top of the configured text or not.
     */
    public void setFloatingHint(boolean floating) {
        if (hintFloated != floating) {
            hintFloated = floating;
            textView.requestLayout();
            invalidateView();
        }
    }

    /**
     * If disabled, the floating hint is neither drawn nor given any height
     * @param animateEnabled Whether to animate or not
     */
    public void setAnimateEnabled(boolean animateEnabled) {
        if (this.animateEnabled != animateEnabled) {
            this.animateEnabled = animateEnabled;
            textView.requestLayout();
            invalidateView();
        }
    }

    /**
     * Whenever the text one cares about is inside another custom parent and it needs to occupy the whole width
     * @param invalidateParent Whether to bring this text view hint to the left edge of the root parent
     */
    public void setInvalidateParent(boolean invalidateParent) {
        if (invalidateParent != this.invalidateParent) {
            this.invalidateParent = invalidateParent;
            invalidateView();
        }
    }

    /**
     * Restores a saved state
     * @param savedState State to be restored into the text view
     */
    public void restoreState(HintHandlerSavedState savedState) {
        if (savedState != null) {
            extraHeight = savedState.hintIndex;
            hintPadding = savedState.hintCount;
            hintFloated = savedState.shown;
            animateEnabled = savedState.dismissed;
            invalidateParent = savedState.expanded;
            textView.requestLayout();
            invalidateView();
        }
    }

    /**
     * Returns the current state
     * @return The saved state with the current representation of this hint handler
     */
    public HintHandlerSavedState saveState() {
        return new HintHandlerSavedState(hintPadding, extraHeight, hintFloated, animateEnabled, invalidateParent);
    }
}
