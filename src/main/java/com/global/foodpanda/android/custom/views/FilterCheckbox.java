/*
 * A CheckBox that keeps its platform button drawable and padding but, like FPCheckbox, translates
 * its XML text and hint through LocalizedStrings keys and applies a TypefaceCache font picked by a
 * style attribute. Callback fields carry translations back into text, hint or error.
 */
package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.global.foodpanda.android.R;

import unnamed.LocalizedStrings;
import unnamed.TypefaceCache;

public class FilterCheckbox extends CheckBox {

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
    private LocalizedStrings.TranslationCallback errorListener = new LocalizedStrings.TranslationCallback() {
        @Override
        public void onTranslated(String translated) {
            setError(translated);
        }
    };

    public FilterCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must follow super(), because the text and hint it translates come from attrs.
        translateTextAndHint();

        applyStyleAttributes(context, attrs);
    }

    public FilterCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);

        translateTextAndHint();

        applyStyleAttributes(context, attrs);
    }

    public FilterCheckbox(Context context) {
        super(context);
        // With no attributes, the text and hint are usually empty and are skipped. The default
        // font 0 is then set.
        translateTextAndHint();

        setCustomFont(context, 0);
    }

    /** Translate the text and hint of this view. */
    private void translateTextAndHint() {
        CharSequence text = getText();
        // Translation is skipped in the layout editor preview.
        if (!isInEditMode()) {
            if (!TextUtils.isEmpty(text)) {
                String translatedText = LocalizedStrings.getInstance().translateKey(getContext(), textListener, text.toString());
                // setText is skipped when the returned string equals the current text.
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

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        // Reads the FPCheckbox styleable, so this view takes the same font attribute as
        // FPCheckbox. An index-0 value of -1 (absent) falls back to font 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FPCheckbox);
        int font = typedArray.getInt(0, -1);

        if (font != -1) {
            setCustomFont(context, font);
        } else {
            setCustomFont(context, 0);
        }

        // Recycling returns the TypedArray, and it must not be read afterwards.
        typedArray.recycle();
    }

    /**
     * Set error text.
     *
     * @param resourceId The resource id referring to a String.
     */
    public void setError(int resourceId) {
        // The resource id is resolved through LocalizedStrings, and the result goes straight to
        // TextView.setError.
        String customError = LocalizedStrings.getInstance().translate(getContext(), null, errorListener, resourceId);
        setError(customError);
    }

    public void setCustomText(int titleId) {
        // cancelPending is called with this view before the new request, which targets the view
        // and has no callback. The return value is unused.
        LocalizedStrings.getInstance().cancelPending(this, null);
        LocalizedStrings.getInstance().translate(getContext(), this, null, titleId);
    }
}
