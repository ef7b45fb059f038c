/*
 * A RadioButton that translates its XML text and hint through LocalizedStrings keys, applies a
 * TypefaceCache font chosen by a style attribute (index 0 when absent) and uses
 * radio_button_selector as its button drawable. The callback fields are passed to LocalizedStrings
 * with each request and write the translation they receive into the text, hint or error.
 */
package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.global.foodpanda.android.R;

import unnamed.LocalizedStrings;
import unnamed.TypefaceCache;

public class FPRadioButton extends RadioButton {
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

    public FPRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Runs right after super(), which has already loaded the XML text and hint that serve as
        // keys.
        translateTextAndHint();
        applyStyleAttributes(context, attrs);
        setButtonDrawable(R.drawable.radio_button_selector);
    }

    public FPRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        translateTextAndHint();
        applyStyleAttributes(context, attrs);
        setButtonDrawable(R.drawable.radio_button_selector);
    }

    public FPRadioButton(Context context) {
        super(context);

        // There are no attributes, so font 0 is used. Setting the font and drawable reads no text,
        // so translating last gives the same result as in the other constructors.
        setCustomFont(context, 0);
        setButtonDrawable(R.drawable.radio_button_selector);
        translateTextAndHint();
    }

    public void setCustomFont(Context context, int font) {
        setTypeface(TypefaceCache.getTypeface(context, font));
    }

    private void translateTextAndHint() {
        CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            String translatedText = LocalizedStrings.getInstance().translateKey(getContext(), textListener, text.toString());
            // The view is updated only when translateKey returns something other than the key
            // itself.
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

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FPRadioButton);
        // Index 0 of the FPRadioButton styleable, with -1 standing for not set. For example, a
        // value of 1 gives font 1 and no value gives font 0.
        int font = typedArray.getInt(0, -1);

        if (font != -1) {
            setCustomFont(context, font);
        } else {
            setCustomFont(context, 0);
        }

        // The TypedArray is recycled right after the single read.
        typedArray.recycle();
    }

    /**
     * Set error text.
     *
     * @param resourceId The resource id referring to a String.
     */
    public void setError(int resourceId) {
        // The translated string is applied immediately through the CharSequence setError overload.
        String customError = LocalizedStrings.getInstance().translate(getContext(), null, errorListener, resourceId);
        setError(customError);
    }

    public void setCustomText(int titleId) {
        // The view itself is the target and no callback is given. The returned string is ignored,
        // so this method sets no text directly.
        LocalizedStrings.getInstance().cancelPending(this, null);
        LocalizedStrings.getInstance().translate(getContext(), this, null, titleId);
    }
}
