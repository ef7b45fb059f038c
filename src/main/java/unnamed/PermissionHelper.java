package unnamed;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.ArrayList;

/**
 * Checks runtime permissions and requests only those not yet granted.
 */
public class PermissionHelper {
    private static final String TAG = "avo";


    public static boolean requestFragmentPermissions(Fragment fragment, String[] strArr, boolean z) {
        // Uses request code 255.
        return requestFragmentPermissionsWithCode(fragment, strArr, z, 255);
    }


    public static boolean requestFragmentPermissionsWithCode(Fragment fragment, String[] strArr, boolean z, int i) {
        ArrayList arrayList = null;
        if (strArr != null) {
            for (String str : strArr) {
                if (!hasPermission(fragment.getContext(), str)) {
                    if (arrayList == null) {
                        arrayList = new ArrayList();
                    }
                    arrayList.add(str);
                }
            }
        }
        // True when every permission is granted, or when the array is null or empty.
        if (arrayList == null || arrayList.size() <= 0) {
            return true;
        }
        // With z false nothing is requested, but false is still returned.
        if (z) {
            fragment.requestPermissions((String[]) arrayList.toArray(new String[arrayList.size()]), i);
        }
        return false;
    }


    public static boolean hasPermission(Context context, String str) {
        boolean z = true;
        try {
            // Anything other than granted counts as missing. A runtime failure is logged and also
            // counts as missing.
            if (ActivityCompat.checkSelfPermission(context, str) != 0) {
                z = false;
            }
            return z;
        } catch (RuntimeException e) {
            Log.e(TAG, String.format("Failure checking permission %s", new Object[]{str}), e);
            return false;
        }
    }


    /**
     * Same rules as the fragment version, but the request goes through the activity with the
     * caller's code.
     */
    public static boolean requestActivityPermissions(AppCompatActivity appCompatActivity, String[] strArr, boolean z, int i) {
        ArrayList arrayList = null;
        if (strArr != null) {
            for (String str : strArr) {
                if (!hasPermission(appCompatActivity, str)) {
                    if (arrayList == null) {
                        arrayList = new ArrayList();
                    }
                    arrayList.add(str);
                }
            }
        }
        if (arrayList == null || arrayList.size() <= 0) {
            return true;
        }
        if (z) {
            ActivityCompat.requestPermissions(appCompatActivity, (String[]) arrayList.toArray(new String[arrayList.size()]), i);
        }
        return false;
    }
}
