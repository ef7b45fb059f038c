/*
 * A CheckBox that translates its XML text and hint through LocalizedStrings, using them as keys,
 * when it is built. It then sets a TypefaceCache font chosen by a style attribute, swaps in the
 * custom_checkbox button drawable and, on API 17 and later, sets a fixed start padding. The three
 * callback fields are handed to LocalizedStrings, and each writes the translation it receives into
 * the text, hint or error. Each constructor translates first and sets the padding last, after the
 * drawable.
 */
package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.support.v4.view.ViewCompat;

import com.global.foodpanda.android.R;

import unnamed.LocalizedStrings;
import unnamed.TypefaceCache;

public class FPCheckbox extends CheckBox {
    private LocalizedStrings.TranslationCallback textListener = new LocalizedStrings.TranslationCallback() {
        @Override
        public void onTranslated(String translated) {
            setText(translated);
        }
    };
    private LocalizedStrings.TranslationCallback hintListener = new LocalizedStrings.TranslationCallback() {
        @Override
        public void onTranslated(String translated) {
            setHint(translated);
        }
    };
    /**
     * Used only by setError(int). Its argument is a String, so the inner setError call resolves to
     * the CharSequence overload and not back to setError(int).
     */
    private LocalizedStrings.TranslationCallback errorListener = new LocalizedStrings.TranslationCallback() {
        @Override
        public void onTranslated(String translated) {
            setError(translated);
        }
    };

    public FPCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Translation reads getText() and getHint(), so it must follow super(), which loads them
        // from attrs.
        translateTextAndHint();

        applyStyleAttributes(context, attrs);
        setButtonDrawable(R.drawable.custom_checkbox);
        applyCheckboxPadding();
    }

    public FPCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);

        translateTextAndHint();

        applyStyleAttributes(context, attrs);
        setButtonDrawable(R.drawable.custom_checkbox);
        applyCheckboxPadding();
    }

    public FPCheckbox(Context context) {
        super(context);

        translateTextAndHint();

        // With no AttributeSet there is nothing to read, so font index 0 is applied directly.
        setCustomFont(context, 0);
        setButtonDrawable(R.drawable.custom_checkbox);
        applyCheckboxPadding();
    }

    /** Translate the text and hint of this view. */
    private void translateTextAndHint() {
        CharSequence text = getText();
        // Skipped in the layout editor preview, where text and hint stay as written.
        if (!isInEditMode()) {
            if (!TextUtils.isEmpty(text)) {
                String translatedText = LocalizedStrings.getInstance().translateKey(getContext(), textListener, text.toString());
                // setText runs only when the returned string differs from the key, so a key that
                // comes back unchanged leaves the view untouched.
                if (!TextUtils.equals(text, translatedText)) {
                    setText(translatedText);
                }
            }
            CharSequence hint = getHint();
            if (!TextUtils.isEmpty(hint)) {
                String translatedHint = LocalizedStrings.getInstance().translateKey(getContext(), hintListener, hint.toString());
                if (!TextUtils.equals(hint, translatedHint)) {
                    setHint(translatedHint);
                }
            }
        }
    }

    public void setCustomFont(Context context, int font) {
        setTypeface(TypefaceCache.getTypeface(context, font));
    }

    /**
     * Sets the appropriate padding for the checkbox.
     */
    private void applyCheckboxPadding() {
        int version = android.os.Build.VERSION.SDK_INT;

        // Only on API 17 and later (SDK_INT above 16); older versions keep their existing padding.
        if (version > 16) {
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding_14);

            // Top, right and bottom are forced to 0, which discards any XML padding on those
            // sides.
            setPadding(padding, 0, 0, 0);
            // The same left padding is applied both directly and through ViewCompat.
            ViewCompat.setPaddingRelative(this, padding, 0, 0, 0);
        }
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FPCheckbox);
        // Reads index 0 of the FPCheckbox styleable, with -1 meaning not set. For example, a value
        // of 2 selects font 2, while an absent value falls back to font 0.
        int font = typedArray.getInt(0, -1);

        if (font != -1) {
            setCustomFont(context, font);
        } else {
            setCustomFont(context, 0);
        }

        // The TypedArray must be recycled once read and must not be used afterwards.
        typedArray.recycle();
    }

    /**
     * Set error text.
     *
     * @param resourceId The resource id referring to a String.
     */
    public void setError(int resourceId) {
        // The returned translation is shown at once through TextView.setError, and errorListener
        // can set it again later.
        String customError = LocalizedStrings.getInstance().translate(getContext(), null, errorListener, resourceId);
        setError(customError);
    }

    public void setCustomText(int titleId) {
        // cancelPending runs with this view before translate receives the view as its target and
        // no callback. The return value is discarded, so this method never calls setText itself.
        LocalizedStrings.getInstance().cancelPending(this, null);
        LocalizedStrings.getInstance().translate(getContext(), this, null, titleId);
    }
}
