package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.ErrorHandlerState;
import com.global.foodpanda.android.data.models.HintHandlerSavedState;

import unnamed.ErrorDisplay;
import unnamed.FloatingHintHandler;
import unnamed.InputErrorHandler;
import unnamed.LocalizedStrings;
import unnamed.TypefaceCache;

/**
 * Edit text with a floating hint drawn above the text, translated text and hint, and error display
 * handled by InputErrorHandler.
 */
public class FoodPandaEditText extends EditText implements ErrorDisplay {

    /**
     * Routes translated hints through setHintText, so subclasses overriding it also receive late
     * translations.
     */
    protected LocalizedStrings.TranslationCallback hintListener = new LocalizedStrings.TranslationCallback() {
        @Override
        public void onTranslated(String translated) {
            setHintText(translated);
        }
    };
    private LocalizedStrings.TranslationCallback textListener = new LocalizedStrings.TranslationCallback() {
        @Override
        public void onTranslated(String translated) {
            setText(translated);
        }
    };

    /**
     * The previous text. This is needed to prevent giving error without any changes.
     *
     * @see #setErrorMessage(String)
     */
    private String lastText;

    /**
     * To help handle floating hint.
     */
    private final FloatingHintHandler hintHandler;

    private InputErrorHandler errorHandler;

    /**
     * Creates a text field with custom font support.
     *
     * @param context The current context.
     * @param attrs   The attribute set if any.
     * @param defStyle   The def style.
     */
    public FoodPandaEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be assigned before applyStyleAttributes, because setCustomFont passes the hint font
        // to this handler.
        hintHandler = new FloatingHintHandler(this);
        applyStyleAttributes(context, attrs);
    }

    public FoodPandaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintHandler = new FloatingHintHandler(this);
        applyStyleAttributes(context, attrs);
    }

    public FoodPandaEditText(Context context) {
        super(context);
        hintHandler = new FloatingHintHandler(this);
        setCustomFont(context, 0);
    }

    /**
     * Sets this field to use a custom font face.
     *
     * @param context The context.
     * @param font    The font index passed to {@link TypefaceCache}.
     */
    public void setCustomFont(Context context, int font) {
        // A null typeface leaves both the text font and the hint font unchanged.
        Typeface tf = TypefaceCache.getTypeface(context, font);
        if (tf != null) {
            setTypeface(tf);
            // Null during super construction, when a font can be applied before this field is
            // assigned.
            if (hintHandler != null) {
                // The floating hint always uses font 0, whatever font the text uses.
                tf = TypefaceCache.getTypeface(context, 0);
                hintHandler.setTypeface(tf);
            }
        }
    }

    /**
     * Apply specific style attributes (e.g. specific font setting).
     *
     * @param context The application context.
     * @param attrs     The attributes.
     */
    protected void applyStyleAttributes(Context context, AttributeSet attrs) {
        translateTextAndHint();

        // Without attributes the font stays 0; with attributes, -1 means unset and also resolves
        // to font 0.
        int font = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FoodPandaEditText);
            font = typedArray.getInt(0, -1);
            typedArray.recycle();
        }

        if (font != -1) {
            setCustomFont(context, font);
        } else {
            setCustomFont(context, 0);
        }
    }

    /**
     * Translate the hint and text of this view.
     */
    private void translateTextAndHint() {
        if (!isInEditMode()) {
            CharSequence text = getText();
            if (!TextUtils.isEmpty(text)) {
                String translatedText = LocalizedStrings.getInstance().translateKey(getContext(), textListener, text.toString());
                if (!TextUtils.equals(text, translatedText)) {
                    setText(translatedText);
                }
            }

            CharSequence hint = getHint();
            if (!TextUtils.isEmpty(hint)) {
                String translatedHint = LocalizedStrings.getInstance().translateKey(getContext(), hintListener, hint.toString());
                if (!TextUtils.equals(hint, translatedHint)) {
                    setHintText(translatedHint);
                }
            }
        }
    }

    /**
     * Sets the hint text to the view.
     *
     * @param text The hint text to be set.
     */
    public void setHintText(String text) {
        setHint(text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        errorHandler.setContainerVisibility(visibility);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Setting a background resource can replace the padding with the drawable's own, so the
        // current padding is saved and reapplied.
        int bottom = getPaddingBottom();
        int top = getPaddingTop();

        int left = getPaddingLeft();
        int right = getPaddingRight();

        super.setBackgroundResource(resId);
        setPadding(left, top, right, bottom);
    }

    /**
     * Check if text field is blank.
     *
     * @return True if it is.
     */
    public boolean isBlank() {
        // Only spaces are stripped, so text made of tabs or newlines is not counted as blank.
        return (getText().length() == 0)
                || (getText().toString().replace(" ", "").length() == 0);
    }

    /**
     * @return The current error text.
     */
    public String getCustomError() {
        return getErrorHandler().getErrorText();
    }

    /**
     * Created lazily, because callers such as onTextChanged can run during super construction,
     * before a handler would otherwise exist.
     */
    protected InputErrorHandler getErrorHandler() {
        if (errorHandler == null) {
            errorHandler = new InputErrorHandler(this);
        }
        return errorHandler;
    }

    /**
     * Sets the error text.
     *
     * @param error The error message.
     */
    public final void setCustomError(String error) {
        getErrorHandler().setErrorText(error);
    }

    public void setCustomText(int titleId) {
        LocalizedStrings.getInstance().cancelPending(this, null);
        LocalizedStrings.getInstance().translate(getContext(), this, null, titleId);
    }

    /**
     * Sets the translated title ID as the hint of the field.
     *
     * @param titleId Id of the message.
     */
    public void setCustomHint(int titleId) {
        // Hint requests are cancelled by listener rather than by view, so a pending text request
        // is left alone.
        LocalizedStrings.getInstance().cancelPending(null, hintListener);
        LocalizedStrings.getInstance().translate(getContext(), null, hintListener, titleId);
    }

    public void setCustomHintWithArgs(int titleId, Object... args) {
        LocalizedStrings.getInstance().cancelPending(null, hintListener);
        LocalizedStrings.getInstance().translateId(getContext(), null, hintListener, titleId, args);
    }

    /**
     * Sets the hint from a message, using its translation when one is available.
     *
     * @param message String message to be set as hint
     */
    public void setCustomHint(String message) {
        LocalizedStrings.getInstance().cancelPending(null, hintListener);
        // An empty result falls back to the raw message; a late translation arrives through
        // hintListener.
        String translatedHint = LocalizedStrings.getInstance().translate(getContext(), null, hintListener, message);

        if (!TextUtils.isEmpty(translatedHint)) {
            setHintText(translatedHint);
        } else {
            setHintText(message);
        }
    }

    @Override
    public int getCompoundPaddingTop() {
        // Reserves room at the top of the field for the floating hint.
        return super.getCompoundPaddingTop() + hintHandler.getHintHeight();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        hintHandler.setFocused(focused);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves the last text along with the hint and error state, so a restored text does not
        // count as a change that clears the error.
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.hintState = hintHandler.saveState();
        state.text = lastText;
        state.errorState = getErrorHandler().getState();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            hintHandler.restoreState(ss.hintState);
            lastText = ss.text;
            getErrorHandler().applyState(ss.errorState);
            // The handlers and lastText are restored before the superclass, so the superclass's
            // text restore compares against the saved lastText.
            super.onRestoreInstanceState(ss.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        hintHandler.drawHint(canvas, getGravity());
    }

    /**
     * Handle clearing of the focus.
     *
     * @param event The KeyEvent object.
     *
     * @return true to stop further propagation of event, or false to continue to
     * be sent to all other dispatchers or finished.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back released before the IME handles it clears focus; the event is then still dispatched
        // normally.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_UP)) {
            clearFocus();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Ignores calls that repeat the current text, such as re-setting identical text, so an
        // error shown is not cleared without a real edit.
        if (!TextUtils.equals(text, lastText)) {
            lastText = text.toString();

            // Either branch clears the shown error when the text really changes.
            if (isSuccess()) {
                setErrorMessage(null);
            } else {
                setCustomError(null);
            }

            // onTextChanged can run from the superclass constructor, before hintHandler is
            // assigned.
            if (hintHandler != null) {
                hintHandler.onTextChanged(text);
            }
        }
    }

    public boolean isSuccess() {
        return getErrorHandler().isSuccess();
    }

    public void setErrorMessage(String errorMessage) {
        getErrorHandler().showErrorText(errorMessage);
    }

    /**
     * Set the left padding of the hint.
     *
     * @param padding What padding to use.
     */
    public void setHintLeftPadding(int padding) {
        hintHandler.setHintPadding(padding);
    }

    /**
     * Set the text view used to show the error message.
     *
     * @param errorTextView Textview reference.
     */
    public void setErrorTextView(TextView errorTextView) {
        getErrorHandler().setErrorView(errorTextView);
    }

    /**
     * Set the error background resource.
     *
     * @param resId A drawable resource ID.
     */
    public void setErrorBkgResource(int resId) {
        getErrorHandler().setDefaultBackground(resId);
    }

    public void setShouldKeepSpaceForHintAlways(boolean shouldKeepSpaceForHintAlways) {
        hintHandler.setFloatingHint(shouldKeepSpaceForHintAlways);
    }

    public void setIsHintImprovementUsed(boolean improverHintUsed) {
        hintHandler.setAnimateEnabled(improverHintUsed);
    }

    public void setDrawAtStartOfParent(boolean allowDrawAtTheTopOfTheParent) {
        hintHandler.setInvalidateParent(allowDrawAtTheTopOfTheParent);
    }

    /**
     * Set error text.
     *
     * @param resourceId The resource id referring to a String.
     */
    @Override
    public void showErrorResource(int resourceId) {
        setCustomError(resourceId);
    }

    /**
     * Set error text.
     *
     * @param resourceId The resource id referring to a String.
     */
    public void setCustomError(int resourceId) {
        InputErrorHandler errorHandler = getErrorHandler();
        errorHandler.showErrorResource(resourceId);
    }

    public final void clearCustomError() {
        InputErrorHandler errorHandler = getErrorHandler();
        errorHandler.clearError();
    }

    /**
     * Saved state for the field.
     */
    public static class SavedState extends BaseSavedState {
        protected HintHandlerSavedState hintState;
        protected ErrorHandlerState errorState;
        protected String text;

        protected SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads must follow the exact order written in writeToParcel: text, hint state, error
         * state.
         */
        private SavedState(Parcel in) {
            super(in);
            text = in.readString();
            hintState = in.readParcelable(HintHandlerSavedState.class.getClassLoader());
            errorState = in.readParcelable(ErrorHandlerState.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
            dest.writeParcelable(hintState, flags);
            dest.writeParcelable(errorState, flags);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
