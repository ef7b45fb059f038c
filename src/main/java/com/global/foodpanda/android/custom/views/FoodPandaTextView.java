/*
 * A TextView that sends its text, hint, error and clickable phrase through LocalizedStrings. Each
 * result is used either from the return value or when it arrives later through one of the four
 * TranslationCallback fields. It colours, re-types and optionally makes clickable the first
 * case-insensitive match of a chosen phrase in its text. Validation errors go through an
 * InputErrorHandler that is created on first use. A FloatingHintHandler draws a floating hint and
 * adds its height to the top padding. onTextChanged records the text in lastText, resets the error
 * handler and feeds the hint handler, and lastText travels with the error and hint states through
 * SavedState.
 */
package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.CustomTypefaceSpan;
import com.global.foodpanda.android.custom.views.account.BaseAccountView;
import com.global.foodpanda.android.data.models.ErrorHandlerState;
import com.global.foodpanda.android.data.models.HintHandlerSavedState;

import java.util.Locale;

import unnamed.ErrorDisplay;
import unnamed.FloatingHintHandler;
import unnamed.InputErrorHandler;
import unnamed.LocalizedStrings;
import unnamed.LocalizedStrings.TranslationCallback;
import unnamed.TypefaceCache;
import unnamed.UnderlineClickableSpan;

public class FoodPandaTextView extends TextView implements ErrorDisplay, BaseAccountView.Validatable {
    /**
     * Phrase to highlight in the text; while it is null or empty, highlightClickableText does
     * nothing at all.
     */
    private String clickableText;
    private int clickableTextColor;
    /**
     * When set, this span covers the matched phrase, or the whole text if the phrase is not found.
     */
    private ClickableSpan clickSpan;

    private FloatingHintHandler hintHelper;
    private InputErrorHandler errorHandler;
    /**
     * Text last seen by onTextChanged, used to ignore notifications whose characters did not
     * change; it is also saved and restored with the instance state.
     */
    private String lastText;

    /**
     * Receives a text translation that arrives after translateText returned, and re-applies the
     * highlight because the new text carries no spans.
     */
    private TranslationCallback textListener = new TranslationCallback() {
        @Override
        public void onTranslated(String result) {
            setText(result);
            highlightClickableText();
        }
    };
    /**
     * Receives a hint translation delivered later, from translateHint or setCustomHint.
     */
    private TranslationCallback hintListener = new TranslationCallback() {
        @Override
        public void onTranslated(String result) {
            setHint(result);
        }
    };
    /**
     * Receives an error translation delivered later, from setError.
     */
    private TranslationCallback errorListener = new TranslationCallback() {
        @Override
        public void onTranslated(String result) {
            setErrorMessage(result);
        }
    };
    /**
     * Receives a clickable-phrase translation delivered later and re-runs highlighting through
     * setClickableText.
     */
    private TranslationCallback clickableTextListener = new TranslationCallback() {
        @Override
        public void onTranslated(String result) {
            setClickableText(result);
        }
    };

    /**
     * initialize runs before applyAttributes so hintHelper already exists when the typeface is
     * applied, letting setTypeface forward it to the hint.
     */
    public FoodPandaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        applyAttributes(context, attrs);
    }

    /**
     * No attributes are available here, so the normal typeface is applied directly.
     */
    public FoodPandaTextView(Context context) {
        super(context);
        initialize();
        applyTypeface(context, Typeface.NORMAL);
    }

    public FoodPandaTextView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
        applyAttributes(context, attrs);
    }

    /**
     * Runs after the super constructor, so any text and hint set from XML are already present and
     * get translated here.
     */
    private void initialize() {
        hintHelper = new FloatingHintHandler(this);
        clickableTextColor = ContextCompat.getColor(getContext(), R.color.color_primary);

        // Translation is skipped in the layout editor, where LocalizedStrings is not used.
        if (!isInEditMode()) {
            translateText();
            translateHint();
        }

        highlightClickableText();
    }

    /**
     * The style int, such as Typeface.NORMAL or Typeface.BOLD, is looked up in TypefaceCache; in
     * edit mode the call does nothing.
     */
    public void applyTypeface(Context context, int typeface) {
        if (!isInEditMode()) {
            setTypeface(TypefaceCache.getTypeface(context, typeface));
        }
    }

    /**
     * Treats the current text as a translation key; an immediate result is applied here, while a
     * later one reaches textListener, which also re-highlights.
     */
    protected void translateText() {
        CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            String translate = LocalizedStrings.getInstance().translateKey(getContext(), textListener, text.toString());
            // Setting the text only when it differs avoids replacing the current text and any
            // spans on it with a plain String.
            if (!TextUtils.equals(text, translate))
                setText(translate);
        }
    }

    /**
     * Same key-based scheme as translateText, applied to the hint and answered later through
     * hintListener.
     */
    protected  void translateHint() {
        CharSequence hint = getHint();
        if (!TextUtils.isEmpty(hint)) {
            String translate = LocalizedStrings.getInstance().translateKey(getContext(), hintListener, hint.toString());
            if (!TextUtils.equals(hint, translate))
                setHint(translate);
        }
    }

    /**
     * Example: text "Agree to Terms" with clickableText "terms" matches at 9, so 9..14 gets the
     * colour, the normal typeface and clickSpan. If the phrase is absent but clickSpan is set,
     * 0..length is used. If both are missing, the text is left unchanged.
     */
    private void highlightClickableText() {
        if (!TextUtils.isEmpty(clickableText)) {
            // LinkMovementMethod is needed for taps on a ClickableSpan to reach it.
            setMovementMethod(LinkMovementMethod.getInstance());

            CharSequence text = getText();
            // Both sides are lowercased with the default locale so the match ignores case.
            int startIndex = TextUtils.indexOf(text.toString().toLowerCase(Locale.getDefault()), clickableText.toLowerCase(Locale.getDefault()));
            int endIndex = startIndex;

            SpannableString ss;
            // An existing SpannableString gets the new spans in place, keeping its earlier spans;
            // other text is wrapped in a new copy.
            if (text instanceof SpannableString) {
                ss = (SpannableString) text;
            } else {
                ss = new SpannableString(text);
            }

            if (startIndex >= 0) {
                endIndex += clickableText.length();
            } else if (clickSpan != null) {
                startIndex = 0;
                endIndex = text.length();
            }

            if (startIndex >= 0) {
                ss.setSpan(
                        new ForegroundColorSpan(clickableTextColor),
                        startIndex,
                        endIndex,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Forces the normal typeface on the highlighted range even when the view uses
                // another style.
                ss.setSpan(new CustomTypefaceSpan(TypefaceCache.getTypeface(getContext(), Typeface.NORMAL)),
                        startIndex,
                        endIndex,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (clickSpan != null) {
                    ss.setSpan(clickSpan, startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The spanned text has the same characters as before, so onTextChanged sees it
                // equal to lastText and leaves the error state alone.
                setText(ss);
            }
        }
    }

    /**
     * Index 0 of the FoodPandaTextView styleable is read as the typeface style, with -1 meaning
     * unset and falling back to normal.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FoodPandaTextView);

            int typeface = a.getInt(0, -1);
            if (typeface != -1) {
                applyTypeface(context, typeface);
            } else {
                applyTypeface(context, Typeface.NORMAL);
            }

            // The TypedArray must be recycled after use.
            a.recycle();
        }
    }

    public void applyBoldTypeface() {
        applyTypeface(getContext(), Typeface.BOLD);
    }

    public void applyRegularTypeface() {
        applyTypeface(getContext(), Typeface.NORMAL);
    }

    /**
     * Shows any immediate translation of the resource now; a later one arrives through
     * errorListener.
     */
    public void setError(@StringRes int resId) {
        String text = LocalizedStrings.getInstance().translate(getContext(), null, errorListener, resId);
        setErrorMessage(text);
    }

    /**
     * Created lazily, so it exists even when onTextChanged runs during the super constructor,
     * before this class's own initialisation.
     */
    private InputErrorHandler getErrorHandler() {
        if (errorHandler == null) {
            errorHandler = new InputErrorHandler(this);
        }
        return errorHandler;
    }

    /**
     * In edit mode the resource is shown as is; otherwise pending work for this view is cancelled
     * and the view itself is passed to LocalizedStrings as the target.
     */
    public void setCustomText(@StringRes int resId) {
        if (isInEditMode()) {
            setText(resId);
        } else {
            clearCustomText();
            LocalizedStrings.getInstance().translate(getContext(), this, null, resId);
        }
    }

    public void clearCustomText() {
        LocalizedStrings.getInstance().cancelPending(this, null);
    }

    /**
     * A non-empty translation is not applied here, since this view was passed as the target; only
     * an empty result makes the raw text show, with highlighting.
     */
    public void setCustomText(String text) {
        clearCustomText();
        if (TextUtils.isEmpty(LocalizedStrings.getInstance().translate(getContext(), this, null, text))) {
            setText(text);
            highlightClickableText();
        }
    }

    /**
     * Uses the plain string as the key; on an empty result the original Spannable is shown with
     * its spans kept.
     */
    public void setCustomText(Spannable text) {
        clearCustomText();
        if (TextUtils.isEmpty(LocalizedStrings.getInstance().translate(getContext(), this, null, text.toString()))) {
            setText(text);
            highlightClickableText();
        }
    }

    /**
     * Cancels pending work first so an earlier request for this view cannot be applied after this
     * one.
     */
    public void setCustomTextFormat(@StringRes int resId, Object... args) {
        clearCustomText();
        LocalizedStrings.getInstance().translateId(getContext(), this, null, resId, args);
    }

    /**
     * Cancelling pending hintListener work first stops an older late translation from overwriting
     * this hint; an empty result falls back to the raw hint.
     */
    public void setCustomHint(String hint) {
        LocalizedStrings.getInstance().cancelPending(null, hintListener);

        String result = LocalizedStrings.getInstance().translate(getContext(), null, hintListener, hint);
        if (TextUtils.isEmpty(result)) {
            result = hint;
        }

        setHint(result);
    }

    /**
     * Re-highlights at once, adding spans in the new colour over the current text.
     */
    public void setClickableTextColor(int clickableTextColor) {
        this.clickableTextColor = clickableTextColor;
        highlightClickableText();
    }

    /**
     * An immediate translation is applied here; a later one re-enters setClickableText through
     * clickableTextListener.
     */
    public void setClickableText(@StringRes int id) {
        String clickable = LocalizedStrings.getInstance().translate(getContext(), null, clickableTextListener, id);
        setClickableText(clickable);
    }

    public void setClickableText(String clickableText) {
        this.clickableText = clickableText;
        highlightClickableText();
    }

    public void setClickSpanListener(UnderlineClickableSpan clickSpan) {
        this.clickSpan = clickSpan;
        highlightClickableText();
    }

    /**
     * A GONE view always passes; a VISIBLE or INVISIBLE one with empty text shows the
     * mandatory-field error and fails.
     */
    @Override
    public boolean isValid() {
        if (getVisibility() != View.GONE) {
            if (getText().length() == 0) {
                showErrorResource(R.string.NEXTGEN_ERROR_FIELD_MANDATORY);
                return false;
            }
        }

        return true;
    }

    @Override
    public void showErrorResource(int errorResId) {
        getErrorHandler().showErrorResource(errorResId);
    }

    public void setErrorMessage(String errorMessage) {
        getErrorHandler().setErrorText(errorMessage);
    }

    /**
     * Register an additional TextView that should show validation errors
     */
    public void setErrorTextView(TextView textView) {
        getErrorHandler().setErrorView(textView);
    }

    public boolean hasError() {
        return getErrorHandler().hasError();
    }

    public void setShouldKeepSpaceForHintAlways(boolean shouldKeepSpaceForHintAlways) {
        hintHelper.setFloatingHint(shouldKeepSpaceForHintAlways);
    }

    public void setIsHintImprovementUsed(boolean isHintImprovementUsed) {
        hintHelper.setAnimateEnabled(isHintImprovementUsed);
    }

    public void setDrawAtStartOfParent(boolean startOfParent) {
        hintHelper.setInvalidateParent(startOfParent);
    }

    public void setHintLeftPadding(int leftPadding) {
        hintHelper.setHintPadding(leftPadding);
    }

    /**
     * Moves the text down by the hint's height so the hint drawn in onDraw has room above it.
     */
    @Override
    public int getCompoundPaddingTop() {
        return super.getCompoundPaddingTop() + hintHelper.getHintHeight();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);

        // may be called by the super constructor before the hint handler exists
        if (hintHelper != null) {
            hintHelper.setTypeface(tf);
        }
    }

    /**
     * Fields are written and read in the same order (error state, hint state, text), and the two
     * must stay in step.
     */
    public static class SavedState extends BaseSavedState {
        protected ErrorHandlerState errorState;
        protected String text;
        private HintHandlerSavedState hintState;

        protected SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            errorState = in.readParcelable(ErrorHandlerState.class.getClassLoader());
            hintState = in.readParcelable(HintHandlerSavedState.class.getClassLoader());
            text = in.readString();
        }

        /**
         * Parcelable needs this CREATOR to rebuild a SavedState from a Parcel.
         */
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(errorState, flags);
            dest.writeParcelable(hintState, flags);
            dest.writeString(text);
        }
    }

    /**
     * Saves lastText, the text last seen by onTextChanged.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.errorState = getErrorHandler().getState();
        ss.hintState = hintHelper.saveState();
        ss.text = lastText;

        return ss;
    }

    /**
     * The handler states and lastText are restored before the super call. If that call sets the
     * same text again, onTextChanged finds it equal and keeps the restored error.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            getErrorHandler().applyState(ss.errorState);
            hintHelper.restoreState(ss.hintState);
            lastText = ss.text;

            super.onRestoreInstanceState(ss.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The hint is drawn after the normal content, on top of it, using the view's gravity.
        hintHelper.drawHint(canvas, getGravity());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // TextUtils.equals compares characters, so setting the same characters with new spans is
        // ignored here.
        if (!TextUtils.equals(text, lastText)) {
            lastText = text.toString();

            // isSuccess decides which handler call receives the null error text.
            if (getErrorHandler().isSuccess()) {
                getErrorHandler().showErrorText(null);
            } else {
                getErrorHandler().setErrorText((String) null);
            }

            // hintHelper can still be null when the super constructor sets the initial text.
            if (hintHelper != null) {
                hintHelper.onTextChanged(text);
            }
        }
    }
}
