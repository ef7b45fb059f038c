/*
 * Stand-in for the payment browser SDK's session info (in.dortarix.godel.util.SessionInfo): the
 * kind of network the device is on ("wifi", "mobile", "other" or "none").
 */
package in.dortarix.godel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SessionInfo {

    private static final SessionInfo INSTANCE = new SessionInfo();

    public static SessionInfo getInstance() {
        return INSTANCE;
    }

    public String networkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }
}
