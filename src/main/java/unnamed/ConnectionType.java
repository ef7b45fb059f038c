/*
 * Maps the active network that ConnectivityManager reports to one of three strings: "WIFI", "3G"
 * for any mobile connection, or "NotReachable".
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionType {

    public static String getNetworkType(Context context) {
        NetworkInfo activeNetwork = getActiveNetwork(context);
        if (null != activeNetwork) {
            // A network that is neither connected nor connecting counts as unreachable, even when
            // it is Wi-Fi.
            if (!activeNetwork.isConnectedOrConnecting()) {
                return "NotReachable";
            }

            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "3G";
            }
        }

        // Also reached for an active network of a type other than Wi-Fi or mobile, which is
        // reported as unreachable too.
        return "NotReachable";
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

}
