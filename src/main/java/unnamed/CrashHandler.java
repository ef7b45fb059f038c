/*
 * Catches uncaught exceptions, logs the stack trace and builds a JSON crash report from device and
 * app details. If crash logging is enabled for the context, the report is handed to a job service
 * for sending. Afterwards the handler that was the default at construction time gets the same
 * thread and throwable, so the crash still reaches it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ad4screen.sdk.service.modules.crash.CrashLogJobIntentService;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public CrashHandler(Context c) {
        // Read at construction, before this instance is installed, so it holds the earlier handler
        // and not this one.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        context = c;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String crashStack = Log.getStackTraceString(throwable);
        Log.e("CrashLogHandler", "Stack trace: " + crashStack);

        AppInfo appInfo = AppInfo.getInstance(context);
        JSONObject jsonCrashLog = new JSONObject();
        // Starts as the throwable's text so the catch block can still build a plain report if a
        // put fails partway.
        String crashLog = throwable.toString();

        try {

                jsonCrashLog.put("os", "android");
                jsonCrashLog.put("version", appInfo.getOsVersion());
                jsonCrashLog.put("device", appInfo.getDeviceModel());
                jsonCrashLog.put("app", appInfo.getAppVersion());
                jsonCrashLog.put("package", appInfo.getPackageName());
                jsonCrashLog.put("sdk", appInfo.getSdkVersion());
                jsonCrashLog.put("date", DateUtils.getCurrentDate());
                jsonCrashLog.put("stack", crashStack);
                crashLog = jsonCrashLog.toString();

        } catch (JSONException e) {
            // the JSON could not be built, fall back to a plain text log
            crashLog = "android pure crash: " + crashLog + "\n" + crashStack;
        } finally {
            // start job service to send the log to server if allowed
            if (AppInfo.isCrashLogEnabled(context)) {
                // Runs inside finally, so the report is dispatched whether the JSON or the
                // plain-text fallback was built.
                Intent serviceIntent = new Intent();

                serviceIntent.putExtra("crashInfo", crashLog);

                CrashLogJobIntentService.a(context, serviceIntent);
            } else {
                Log.i("CrashLogHandler", "Crash log is not sent, since the option is not activated");
            }
            // Skipped when no handler was set before, in which case the crash ends here after
            // logging.
            if (defaultHandler != null) { // pass the crash on to the previously installed handler
                defaultHandler.uncaughtException(thread, throwable);
            }
        }

    }
}
