/*
 * Stand-in for the marketing SDK's device helpers, which can't be had here: network state,
 * permissions and bitmap download, done with the platform's own classes.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ad4screen.sdk.A4S;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isCellularEnabled(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isWifiEnabled(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == type;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Downloads on a background thread. The callback runs on the main thread, or on the download
     * thread when onMainThread is false.
     */
    public static void downloadBitmap(final String url, final A4S.Callback<Bitmap> callback, final boolean onMainThread) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                    if (bitmap == null) {
                        error = "Not an image: " + url;
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                final Bitmap result = bitmap;
                final String message = error;
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.onResult(result);
                        } else {
                            callback.onError(0, message);
                        }
                    }
                };
                if (onMainThread) {
                    new Handler(Looper.getMainLooper()).post(deliver);
                } else {
                    deliver.run();
                }
            }
        }).start();
    }
}
