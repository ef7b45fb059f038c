/*
 * Stand-in for the marketing SDK's application and device description, which can't be had here.
 * Each value is read from the platform; crash logging is switched on by the application meta-data
 * "com.ad4screen.sdk.crash_log".
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Each value is read from the platform on every call. getInstance builds a new object each time,
 * holding only the application context.
 */
public final class AppInfo {

    public enum ScreenDensity {
        ldpi,
        mdpi,
        hdpi,
        xhdpi,
        xxhdpi,
        xxxhdpi
    }

    private final Context context;

    private AppInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppInfo getInstance(Context context) {
        return new AppInfo(context);
    }

    public static boolean isCrashLogEnabled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("com.ad4screen.sdk.crash_log", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public ScreenDensity getScreenDensity() {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return ScreenDensity.ldpi;
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return ScreenDensity.mdpi;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return ScreenDensity.hdpi;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return ScreenDensity.xhdpi;
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return ScreenDensity.xxhdpi;
        }
        return ScreenDensity.xxxhdpi;
    }

    public String getApplicationTitle() {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /** Version of this stand-in. */
    public String getSdkVersion() {
        return "stand-in";
    }
}
