/*
 * Lazily loads the app's regular and bold fonts from assets once per style and shares them through
 * a static map guarded by its own lock.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {

    public static final HashMap<Integer, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, int style) {
        synchronized (typefaces) {
            if (!typefaces.containsKey(style)) {
                try {
                    Typeface typeface = null;
                    if (style == Typeface.NORMAL) {
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Muli-Regular.ttf");
                    } else if (style == Typeface.BOLD) {
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Muli-Bold.ttf");
                    }
                    // Any other style stores null, so later calls return null from the map without
                    // reloading. A failing load caches nothing and returns null, so the next call
                    // tries again.
                    typefaces.put(style, typeface);
                } catch (Exception e) {
                    return null;
                }
            }
            return typefaces.get(style);
        }
    }
}
