package unnamed;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Layout-direction aware view metrics on every API level, through the support library.
 */
public class DisplayUtils {

    public static int getLayoutDirection(View view) {
        return ViewCompat.getLayoutDirection(view);
    }

    public static int getPaddingStart(View view) {
        return ViewCompat.getPaddingStart(view);
    }

    public static int getPaddingEnd(View view) {
        return ViewCompat.getPaddingEnd(view);
    }

    /**
     * Start and end follow the view's layout direction, so in a right-to-left layout start padding
     * is on the right.
     */
    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        ViewCompat.setPaddingRelative(view, start, top, end, bottom);
    }

    public static int getMinimumHeight(View view) {
        return ViewCompat.getMinimumHeight(view);
    }
}
