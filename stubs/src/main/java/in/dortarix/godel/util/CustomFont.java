/*
 * Stand-in for the payment browser SDK's font holder (in.dortarix.godel.util.CustomFont): the SDK's
 * own font file can't be had here, so its screens use the default typeface.
 */
package in.dortarix.godel.util;

import android.content.Context;
import android.graphics.Typeface;

public class CustomFont {

    private static final CustomFont INSTANCE = new CustomFont();

    public static CustomFont getInstance(Context context) {
        return INSTANCE;
    }

    public Typeface getTypeFace() {
        return Typeface.DEFAULT;
    }
}
