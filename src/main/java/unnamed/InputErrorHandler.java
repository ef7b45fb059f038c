/*
 * Shows an error or success message in a TextView directly below an anchor view and switches the
 * anchor's background and end drawable to match. The message view is created the first time a
 * non-empty text is set. In a vertical LinearLayout it is inserted after the anchor. In a
 * horizontal LinearLayout, FrameLayout or RelativeLayout the anchor is first moved into a new
 * vertical LinearLayout. These insertions are posted to the parent, so they happen later while
 * errorView is already set. State is success, errorText and defaultBackground; updateView turns
 * them into the hidden, success or error look, and getState and applyState carry them across.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.ErrorHandlerState;

/**
 * This is a generic input field error handler which provides support for error and success states.
 * It automatically sets a text view below the attached view to show the error string. If the attached view
 * is not inside a vertical LinearLayout, it gets wrapped in one.
 */
public class InputErrorHandler implements ErrorDisplay {

    /**
     * Background resource used in the error state; replaced through setDefaultBackground or
     * applyState.
     */
    private int defaultBackground = R.drawable.edit_text_error_bkg;
    
    //Whether the text is a success message, and the text itself
    private boolean success = true;
    private String errorText;

    //Error text view which will be shown
    private TextView errorView;

    /**
     * Set only when the anchor was wrapped; setContainerVisibility hides or shows it together with
     * the message.
     */
    private LinearLayout errorContainer;
    
    //This is the view which is the subject of the error validation.
    private View anchorView;
    
    /**
     * Captured once at construction and put back by resetBackground whenever the text becomes
     * empty.
     */
    private Drawable originalBackground;

    //Callback to get translated messages
    private LocalizedStrings.TranslationCallback tooltipListener = new LocalizedStrings.TranslationCallback() {
        @Override
        public void onTranslated(String translated) {
            // A translated resource string always goes down the error path, never the success one.
            setErrorText(translated);
        }
    };

    public InputErrorHandler(View view) {
        this.anchorView = view;
        originalBackground = view.getBackground();
    }

    /**
     * Inflates the view used to show the error.
     * @param parent The parent which will hold this view.
     * @param gravity Whether to copy the anchor's margins
     * @return Inflated error view
     */
    private static TextView createErrorView(final ViewGroup parent, boolean gravity, final View anchor) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final TextView errorTextView = (TextView) inflater.inflate(R.layout.error_view, parent, false);
        // Copies the anchor's left padding so the message text lines up with the anchor's content.
        errorTextView.setPadding(anchor.getPaddingLeft(),
                errorTextView.getPaddingTop(),
                errorTextView.getPaddingRight(),
                errorTextView.getPaddingBottom());
        ViewCompat.setPaddingRelative(errorTextView, ViewCompat.getPaddingStart(errorTextView), errorTextView
                .getPaddingTop(), ViewCompat.getPaddingEnd(errorTextView), errorTextView.getPaddingBottom());
        errorTextView.setId(ViewUtils.hashColor(null));
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) errorTextView.getLayoutParams();
        // True only for the vertical LinearLayout case, where the message is a sibling of the
        // anchor and takes its side and bottom margins. When wrapped, those margins stay with the
        // container instead. The casts need MarginLayoutParams on the anchor.
        if (gravity) {
            params.leftMargin = ((ViewGroup.MarginLayoutParams) anchor.getLayoutParams()).leftMargin;
            params.bottomMargin = ((ViewGroup.MarginLayoutParams) anchor.getLayoutParams()).bottomMargin;
            params.rightMargin = ((ViewGroup.MarginLayoutParams) anchor.getLayoutParams()).rightMargin;
        }
        // The child index is read when the runnable runs, so the message lands right after
        // wherever the anchor is at that time.
        parent.post(new Runnable() {
            @Override
            public void run() {
                int indexOfField = parent.indexOfChild(anchor);

                parent.addView(errorTextView, indexOfField + 1, params);
            }
        });

        return errorTextView;
    }

    /**
     * Apply a persisted state to the error handler
     *
     * @param state State persisted in a model
     */
    public void applyState(ErrorHandlerState state) {
        if (state != null) {
            this.defaultBackground = state.errorCode;
            this.success = state.retryable;
            this.errorText = state.message;

            // this.errorText already holds the message before these calls, so their text
            // comparison sees no change. They only attach the message view if needed, and the
            // updateView below draws the result.
            if (success) {
                showErrorText(errorText);
            } else {
                setErrorText(errorText);
            }

            updateView();
        }
    }

    /**
     * Wraps the view in a vertical linear layout
     * @param containerViewId The view id to be set to the container linear layout
     */
    private void wrapInLinearLayout(final View view, final int containerViewId) {
        final ViewGroup parent = (ViewGroup) view.getParent();
        errorContainer = new LinearLayout(view.getContext());
        errorContainer.setId(containerViewId);
        // The container takes the anchor's visibility, so a hidden field stays hidden after
        // wrapping.
        errorContainer.setVisibility(view.getVisibility());
        errorContainer.setOrientation(LinearLayout.VERTICAL);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // The anchor's own params object moves to the container, keeping its margins and any
        // RelativeLayout rules; the anchor gets fresh params below.
        errorContainer.setLayoutParams(layoutParams);

        //The wrapped field keeps a wrap_content width, otherwise it fills the container;
        //its height is kept
        final int width = layoutParams.width == LinearLayout.LayoutParams.WRAP_CONTENT ? layoutParams.width :
                LinearLayout.LayoutParams.MATCH_PARENT;
        final int height = layoutParams.height;

        // false because the margins now belong to the container, not to a sibling of the message.
        errorView = createErrorView(errorContainer, false, view);
        parent.post(new Runnable() {
            @Override
            public void run() {
                // Read before removal so the container takes exactly the anchor's old slot.
                final int indexOfField = parent.indexOfChild(view);
                LinearLayout.LayoutParams matchParentLayoutParams = new LinearLayout
                        .LayoutParams(width, height);

                // A view can have only one parent, so it must leave the old parent before joining
                // the container.
                parent.removeView(view);
                errorContainer.addView(view, 0);
                view.setLayoutParams(matchParentLayoutParams);
                parent.addView(errorContainer, indexOfField);
                // Siblings positioned against the anchor's id are repointed at the container,
                // because the anchor is no longer their sibling. For example, a rule below the
                // anchor becomes a rule below the container. ruleIndex is the verb index that
                // addRule expects.
                if (parent instanceof RelativeLayout) {
                    int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getChildAt(i)
                                .getLayoutParams();
                        //If the view is relative, we need to reposition
                        int[] rules = layoutParams.getRules();
                        int viewId = view.getId();
                        if (rules != null) {
                            int ruleIndex = 0;
                            for (int rule : rules) {
                                if (rule == viewId) {
                                    layoutParams.addRule(ruleIndex, containerViewId);
                                }
                                ruleIndex++;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Attaches the error view underneath the view passed to the handler, wrapping the view in a
     * linear layout where needed.
     * @param view The passed in view
     */
    private void attachErrorView(View view) {
        if (view == null) {
            return;
        }
        // Vertical parents get the message as a plain sibling, and horizontal ones are wrapped.
        // Any other parent type is left alone, errorView stays null and updateView does nothing.
        if (view.getParent() instanceof LinearLayout) {
            ViewGroup parent = (ViewGroup) view.getParent();
            LinearLayout pLayout = ((LinearLayout) parent);
            if (pLayout.getOrientation() == LinearLayout.VERTICAL) {
                errorView = createErrorView(parent, true, view);
            } else if (pLayout.getOrientation() == LinearLayout.HORIZONTAL) {
                wrapInLinearLayout(view, ViewUtils.hashColor(null));
            }
            // The other branches rely on the caller's own updateView after the text changes.
            updateView();
        } else if (view.getParent() instanceof FrameLayout) {
            wrapInLinearLayout(view, ViewUtils.hashColor(null));
        } else if (view.getParent() instanceof RelativeLayout) {
            wrapInLinearLayout(view, ViewUtils.hashColor(null));
        }
    }

    @Override
    public void showErrorResource(int resId) {
        // Non-positive ids clear the message at once. Positive ids go to LocalizedStrings, whose
        // result reaches tooltipListener.
        if (resId > 0) {
            LocalizedStrings.getInstance().translate(anchorView.getContext(), null, tooltipListener, resId);
        } else {
            setErrorText((String) null);
        }
    }

    public void setErrorText(String errorText) {
        // Only non-empty text attaches a view, so clearing never creates views.
        if (errorView == null && !TextUtils.isEmpty(errorText)) {
            attachErrorView(anchorView);
        }

        // Leaving success mode drops the stored text so the comparison below sees a change. A
        // success text "OK" followed by setErrorText("OK") still redraws in the error look.
        if (success) {
            success = false;
            this.errorText = null;
        }

        if (!TextUtils.equals(this.errorText, errorText)) {
            this.errorText = errorText;
            updateView();
        }
    }

    /**
     * Leaves the handler in error mode with no text, which hides the message and restores the
     * original background.
     */
    public void clearError() {
        success = false;
        errorText = null;
        updateView();
    }

    /**
     * Updates error view with the error text
     */
    private void updateView() {
        if (errorView == null) { //If we haven't attached to parent, there's no error to show
            return;
        }

        // Empty text hides the message, restores the original background and clears the anchor's
        // compound drawables.
        if (TextUtils.isEmpty(errorText)) {
            setErrorVisible(false);
            resetBackground();
            if (anchorView instanceof TextView) {
                ((TextView) anchorView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else if (success) {
            // setErrorVisible clears compound drawables, so the check drawable must be set after
            // it or it would be lost.
            setErrorVisible(true);
            errorView.setText(errorText);
            errorView.setTextColor(ContextCompat.getColor(anchorView.getContext(), R.color.color_primary));
            setBackgroundRes(R.drawable.edit_text_success_bkg);
            if (anchorView instanceof TextView) {
                ((TextView) anchorView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_voucher, 0);
            }
        } else {
            // The error look keeps the same text colour as success and differs only by background
            // and by having no check drawable.
            setErrorVisible(true);
            errorView.setText(errorText);
            errorView.setTextColor(ContextCompat.getColor(anchorView.getContext(), R.color.color_primary));
            setBackgroundRes(defaultBackground);
        }
    }

    private void setErrorVisible(boolean visible) {
        if (errorView == null) return;

        // The message is shown only while the anchor itself is visible. The anchor's bottom margin
        // goes to 0 so the message sits flush under it. Hiding gives the anchor the message's
        // bottom margin back. With a copied margin of 16, showing gives anchor 0 and message 16,
        // and hiding gives anchor 16 again.
        if (visible && this.anchorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) anchorView
                    .getLayoutParams();
            marginLayoutParams.bottomMargin = 0;
            anchorView.setLayoutParams(marginLayoutParams);
            if (anchorView instanceof TextView){
                ((TextView) anchorView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            errorView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) anchorView
                    .getLayoutParams();
            marginLayoutParams.bottomMargin = ((ViewGroup.MarginLayoutParams) errorView.getLayoutParams())
                    .bottomMargin;
            anchorView.setLayoutParams(marginLayoutParams);
        }
    }

    @SuppressLint("NewApi")
    private void resetBackground() {
        // Padding is saved first because applying a background can replace it with the drawable's
        // padding. Both the absolute and the relative values are reapplied.
        int bottom = anchorView.getPaddingBottom();
        int top = anchorView.getPaddingTop();
        int left = anchorView.getPaddingLeft();
        int start = ViewCompat.getPaddingStart(anchorView);
        int end = ViewCompat.getPaddingEnd(anchorView);
        int right = anchorView.getPaddingRight();

        // setBackground needs API 16; older releases take the drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            anchorView.setBackgroundDrawable(originalBackground);
        } else {
            anchorView.setBackground(originalBackground);
        }

        anchorView.setPadding(left, top, right, bottom);
        ViewCompat.setPaddingRelative(anchorView, start, top, end, bottom);
    }

    /**
     * Same padding save and restore as resetBackground, for a drawable resource.
     */
    private void setBackgroundRes(int id) {
        int bottom = anchorView.getPaddingBottom();
        int top = anchorView.getPaddingTop();
        int left = anchorView.getPaddingLeft();
        int right = anchorView.getPaddingRight();
        int start = ViewCompat.getPaddingStart(anchorView);
        int end = ViewCompat.getPaddingEnd(anchorView);

        anchorView.setBackgroundResource(id);
        anchorView.setPadding(left, top, right, bottom);
        ViewCompat.setPaddingRelative(anchorView, start, top, end, bottom);
    }

    public boolean hasError() {
        // Success messages do not count as errors, and neither does empty text.
        return !TextUtils.isEmpty(errorText) && !success;
    }

    public String getErrorText() {
        return errorText;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * This only swaps the reference and redraws; the new view is not added to any parent here.
     */
    public void setErrorView(TextView errorView) {
        if (this.errorView != null) {
            ((ViewGroup) this.errorView.getParent()).removeView(this.errorView);
        }
        this.errorView = errorView;
        updateView();
    }

    public void setDefaultBackground(int defaultBackground) {
        this.defaultBackground = defaultBackground;
        updateView();
    }

    public void showErrorText(String errorText) {
        if (errorView == null && !TextUtils.isEmpty(errorText)) {
            attachErrorView(anchorView);
        }

        // State changes only once a view exists, so empty text with no view leaves the state
        // untouched.
        if (errorView != null) {
            // Leaving error mode drops the stored error text, so the same string redraws in the
            // success look.
            if (!success) {
                success = true;
                this.errorText = null;
            }
            if (!TextUtils.equals(errorText, this.errorText)) {
                this.errorText = errorText;
                updateView();
            }
        }
        // Hides the message whenever the stored text is empty, even if nothing changed above.
        if (TextUtils.isEmpty(this.errorText)) {
            setErrorVisible(false);
        }
    }

    public void setContainerVisibility(int visability) {
        if (errorContainer != null) {
            errorContainer.setVisibility(visability);
        }
        // The message shows only for VISIBLE with non-empty text, and setErrorVisible also
        // requires the anchor to be visible.
        setErrorVisible(visability == View.VISIBLE && !TextUtils.isEmpty(errorText));
    }

    /**
     * Captures the three values that applyState puts back.
     */
    public ErrorHandlerState getState() {
        return new ErrorHandlerState(defaultBackground, errorText, success);
    }
}
