/*
 * A Button that translates its XML text and hint through LocalizedStrings keys and, outside the
 * layout editor, applies a TypefaceCache font chosen by a style attribute. The callback fields
 * write translations they receive into text, hint or error. setCustomText and
 * setCustomTextWithArgs pass the button itself to LocalizedStrings after calling cancelPending
 * with it.
 */
package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.global.foodpanda.android.R;

import unnamed.LocalizedStrings;
import unnamed.TypefaceCache;

public class FoodPandaButton extends Button {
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

    public FoodPandaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Comes right after super(), which has loaded the text and hint used as keys.
        translateTextAndHint();

        applyStyleAttributes(context, attrs);
    }

    public FoodPandaButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        translateTextAndHint();

        applyStyleAttributes(context, attrs);
    }

    public FoodPandaButton(Context context) {
        super(context);

        // With no attributes, font 0 is set directly.
        translateTextAndHint();

        setCustomFont(context, 0);
    }

    /** Translate the text and hint of this view. */
    private void translateTextAndHint() {
        // The layout editor preview keeps the raw text and hint.
        if (!isInEditMode()) {
            CharSequence text = getText();
            if (!TextUtils.isEmpty(text)) {
                String translatedText = LocalizedStrings.getInstance().translateKey(getContext(), textListener, text.toString());
                // setText is called only when translateKey returns a string different from the
                // key.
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
        // In the layout editor, neither the attribute nor any font is applied, so the platform
        // typeface stays.
        if (!isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FoodPandaButton);
            // Index 0 of the FoodPandaButton styleable, where -1 means absent and gives font 0.
            // For example, a value of 3 gives font 3.
            int font = typedArray.getInt(0, -1);

            if (font != -1) {
                setCustomFont(context, font);
            } else {
                setCustomFont(context, 0);
            }

            // The TypedArray must be recycled once its value has been read.
            typedArray.recycle();
        }
    }

    /**
     * Set error text.
     *
     * @param resourceId The resource id referring to a String.
     */
    public void setError(int resourceId) {
        String customError = LocalizedStrings.getInstance().translate(getContext(), null, errorListener, resourceId);
        // The translated string is shown at once through the CharSequence setError overload.
        setError(customError);
    }

    public void setCustomText(int titleId) {
        LocalizedStrings.getInstance().cancelPending(this, null);
        // The view is passed as target with no callback, and the returned string is ignored.
        LocalizedStrings.getInstance().translate(getContext(), this, null, titleId);
    }

    public void setCustomTextWithArgs(int titleId, Object... args) {
        LocalizedStrings.getInstance().cancelPending(this, null);
        // Same sequence as setCustomText, but translateId also receives args along with the id.
        LocalizedStrings.getInstance().translateId(getContext(), this, null, titleId, args);
    }
}
