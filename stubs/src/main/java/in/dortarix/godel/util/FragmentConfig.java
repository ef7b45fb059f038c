/*
 * Stand-in for the payment browser SDK's remote screen texts (in.dortarix.godel.util.FragmentConfig),
 * which come from its backend: with no remote text, a view keeps the text its layout gives it.
 */
package in.dortarix.godel.util;

import android.widget.TextView;

public class FragmentConfig {

    public static void setStringContentToView(String key, TextView view) {
        DortarixLogger.d("FragmentConfig", "No remote text for " + key + "; the layout's text stays");
    }
}
