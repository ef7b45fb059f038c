/*
 * Returns a new, unconfigured GradientDrawable on each static call.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;

public class DrawableFactory {
    public static GradientDrawable createGradientDrawable() {
        return new GradientDrawable();
    }
}
