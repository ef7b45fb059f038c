package com.ad4screen.sdk;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Service called when a new Push Token is issued.
 *
 * Please add this to your AndroidManifest.xml in the Application section
 * <pre><code>
 *  &lt;service android:name=&quot;com.ad4screen.sdk.RefreshTokenService&quot; android:exported="false" /&gt;
 * </code></pre>
 */
public class RefreshTokenService extends InstanceIDListenerService {
    /**
     * Invoked by Play services when the instance ID token changes, so the SDK must register the
     * new push token.
     */
    @Override
    public void onTokenRefresh() {
        A4S.get(getApplicationContext()).refreshPushToken();
    }
}
