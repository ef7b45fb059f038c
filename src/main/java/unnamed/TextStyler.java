/*
 * Reads a custom font and a text style for a view from its XML attributes and theme, and then
 * applies them. The font comes back as a Typeface, and the style is kept as a StyleSpan that
 * applyStyle lays over whole strings. All reading happens once in the constructor through
 * loadTypeface, which also sets the span as a side effect, so getTypeface and applyStyle only use
 * the cached results.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.salesforce.android.service.common.ui.R;

public class TextStyler {
    private final Typeface typeface;
    private final Context context;
    private final AttributeSet attributes;
    private StyleSpan styleSpan;

    public static TextStyler create(Context context, AttributeSet attributes) {
        return new TextStyler(context, attributes);
    }

    TextStyler(Context context, AttributeSet attributes) {
        this.context = context;
        this.attributes = attributes;
        // loadTypeface also fills styleSpan, so the span is ready once construction finishes.
        this.typeface = loadTypeface();
    }

    Typeface loadTypeface() {
        TypedArray typeArray = obtainAttributes();
        TypedArray textStyle = obtainTextStyleAttributes();
        try {
            Typeface font = readTypeface(typeArray);
            // The textStyle set on the view's attributes wins; the theme's textStyle is only the
            // fallback.
            styleSpan = new StyleSpan(getTextStyle(textStyle, resolveTextStyle()));
            return font;
        } finally {
            // Both arrays are recycled even if reading throws, which returns them to the system.
            typeArray.recycle();
            textStyle.recycle();
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }

    TypedArray obtainAttributes() {
        return context.getTheme().obtainStyledAttributes(attributes, R.styleable.SalesforceTextView, R.attr.salesforceFontStyle, 0);
    }

    Typeface readTypeface(TypedArray typeArray) {
        Typeface fontResource = null;
        String font = typeArray.getString(R.styleable.SalesforceTextView_salesforceFont);
        // A missing or empty font name leaves the result null, and no asset is loaded.
        if (font != null && !font.isEmpty()) {
            fontResource = TypefaceLoader.loadFromAssets(context.getAssets(), font);
        }
        return fontResource;
    }

    public CharSequence applyStyle(CharSequence text) {
        // Null or empty text is returned unchanged, as is all text when no span exists.
        if (styleSpan == null || text == null || text.length() < 1) {
            return text;
        }

        if (!(text instanceof Spannable)) {
            // Non-spannable text is copied into a wrapper so the span can be attached; spannable
            // input is changed in place and returned.
            text = new SpannableWrapper(text);
        }

        applySpan((Spannable) text, styleSpan);

        return text;
    }

    TypedArray obtainTextStyleAttributes() {
        final int[] textStyleAttrs = new int[] { android.R.attr.textStyle };
        return context.obtainStyledAttributes(attributes, textStyleAttrs);
    }

    int resolveTextStyle() {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.textStyle, typedValue, true);
        // With resolveRefs true, references are followed, so data holds the final style flags.
        return typedValue.data;
    }

    // The array holds only the textStyle attribute, so it is always read at index 0.
    int getTextStyle(TypedArray textStyleArray, int defaultStyle) {
        return textStyleArray.getInt(0, defaultStyle);
    }

    void applySpan(Spannable spannable, StyleSpan styleSpan) {
        // Exclusive at both ends, so text inserted later at either edge does not take the style.
        spannable.setSpan(styleSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
