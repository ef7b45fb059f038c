/*
 * Checks runtime permissions and optionally requests the missing ones, from either a support
 * Fragment or an AppCompatActivity. Each request method collects the permissions not yet granted
 * and returns true when none are missing. Otherwise it returns false, asking for only the missing
 * ones when request is true. The answer arrives later through the platform's permission-result
 * callback with the given request code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.ArrayList;

public class PermissionHelper {
    private static final String TAG = "avo";


    public static boolean requestFragmentPermissions(Fragment fragment, String[] permissions, boolean request) {
        // Uses request code 255 for callers that do not pick one.
        return requestFragmentPermissionsWithCode(fragment, permissions, request, 255);
    }


    public static boolean requestFragmentPermissionsWithCode(Fragment fragment, String[] permissions, boolean request, int requestCode) {
        ArrayList<String> missing = null;
        // A null or empty array counts as all granted.
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(fragment.getContext(), permission)) {
                    if (missing == null) {
                        missing = new ArrayList<>();
                    }
                    missing.add(permission);
                }
            }
        }
        if (missing == null || missing.size() <= 0) {
            return true;
        }
        // With request false nothing is requested, but false is still returned.
        if (request) {
            fragment.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        }
        return false;
    }


    public static boolean hasPermission(Context context, String permission) {
        try {
            // Any RuntimeException while checking is logged and treated as not granted.
            return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            Log.e(TAG, String.format("Failure checking permission %s", permission), e);
            return false;
        }
    }


    public static boolean requestActivityPermissions(AppCompatActivity activity, String[] permissions, boolean request, int requestCode) {
        ArrayList<String> missing = null;
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(activity, permission)) {
                    if (missing == null) {
                        missing = new ArrayList<>();
                    }
                    missing.add(permission);
                }
            }
        }
        if (missing == null || missing.size() <= 0) {
            return true;
        }
        if (request) {
            // Same rules as the fragment version, but the request goes through ActivityCompat on
            // the activity.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
        return false;
    }
}
