/*
 * Loads a Typeface from a named app asset file through the platform createFromAsset call.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class TypefaceLoader {
    public static Typeface loadFromAssets(AssetManager manager, String filename) {
        return Typeface.createFromAsset(manager, filename);
    }
}
