/*
 * Holds the app-wide Volley RequestQueue and the current OAuth data as static state. init builds
 * the queue only once, choosing the HTTP stack by API level, then loads the OAuth data saved for
 * the selected country and sets up the image cache; getRequestQueue calls init lazily with the
 * application context. setOAuthData replaces the in-memory data and also saves it for the selected
 * country. shutdown cancels queued requests, stops the queue and releases the image cache, so a
 * later getRequestQueue builds a new queue.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.data.models.OAuthData;

public class RequestQueue2 {
    private static RequestQueue requestQueue;
    private static OAuthData oauthData;

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Uses the application context, so the queue is not tied to any one screen.
            init(FoodpandaApplication.getAppContext());
        }
        return requestQueue;
    }

    public static void init(Context context) {
        if (requestQueue == null) {
            // Below API 21, HurlStack with Tls12SocketFactory is used. If building that factory
            // throws, a plain HurlStack is used instead.
            if (Build.VERSION.SDK_INT < 21) {
                // Below API 21 the stack uses a socket factory that enables TLSv1.1 and TLSv1.2
                BaseHttpStack stack = new HurlStack();
                try {
                    stack = new HurlStack(null, new Tls12SocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestQueue = Volley.newRequestQueue(context, stack);
            } else {
                requestQueue = Volley.newRequestQueue(context, new HurlStack());
            }
        }
        if (oauthData == null) {
            oauthData = new OAuthData();
        }
        // Runs on every init call, even when the queue already exists, so the in-memory OAuth data
        // is reloaded for the country selected at that moment.
        oauthData = CustomerSession.getAuthData(PreferencesStore.getSelectedCountryCode());
        FPImageView.initCache(context);
    }

    public static OAuthData getOAuthData() {
        return oauthData;
    }

    public static void setOAuthData(OAuthData oauthData) {
        RequestQueue2.oauthData = oauthData;
        CustomerSession.saveAuthData(PreferencesStore.getSelectedCountryCode(), RequestQueue2.oauthData);
    }

    public static void shutdown() {

        if (requestQueue != null) {
            // The field is cleared before cancelling and stopping, so any later getRequestQueue
            // call builds a new queue instead of returning the stopped one.
            RequestQueue rqq = requestQueue;
            requestQueue = null;
            rqq.cancelAll(new AcceptAllFilter());
            rqq.stop();
        }

        FPImageView.releaseCache();
    }
}
