package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Colours and drawables from resources on every API level, through the support library.
 */
public class ColorCompat {

    public static int getColor(Context context, int colorRes) {
        // ContextCompat resolves the colour with the context's theme where the platform supports
        // it.
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
