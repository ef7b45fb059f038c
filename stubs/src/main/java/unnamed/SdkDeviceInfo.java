/*
 * Stand-in for the marketing SDK's device record, which can't be had here: the device's shared id,
 * which the SDK's configuration stores in its shared preferences (null before the first
 * configuration).
 */
package unnamed;

import android.content.Context;

import com.ad4screen.sdk.A4S;

public class SdkDeviceInfo {

    private final String sharedId;

    SdkDeviceInfo(Context context) {
        sharedId = context.getSharedPreferences(A4S.PREFERENCES, Context.MODE_PRIVATE).getString("sharedId", null);
    }

    public String getSharedId() {
        return sharedId;
    }
}
