/*
 * Webservice task that sends one crash log string to the crash log service URL from the
 * environment. checkAvailability gates the request on that service being enabled and sets four
 * retries; send then executes the request with the stored log. Success and failure are only
 * logged.
 */
package unnamed;

import android.content.Context;

import com.ad4screen.sdk.Log;

public class CrashLogTask extends WebserviceTask {

    private String crashLog;

    public CrashLogTask(Context context, String crashLog) {
        super(context);
        this.crashLog = crashLog;
    }

    @Override
    protected boolean checkAvailability() {
        if (!environment.isServiceEnabled(ServiceType.Service.CrashLogWebservice)) {
            Log.debug("CrashLogURLTask | Service interruption");
            return false;
        }
        // Reached only when the service is enabled, so a disabled service returns false without
        // touching the retry count.
        setMaxRetries(4);
        return true;
    }

    @Override
    protected String getCrashLog() {
        return crashLog;
    }

    @Override
    protected String getUrl() {
        return environment.getServiceUrl(ServiceType.Service.CrashLogWebservice);
    }

    @Override
    public void send(String s) {
        // The argument is ignored; the body is the log given to the constructor.
        executeRequest(getUrl(), getCrashLog());
    }

    @Override
    protected void onSuccess(String s) {
        Log.info("CrashLogURLTask | : crash is successfully sent");
    }

    @Override
    protected void onError(Throwable e) {
        Log.error("CrashLogURLTask | : crash is not sent, error: " + e.toString());
    }

    @Override
    protected String getWebserviceName() {
        return ServiceType.Service.CrashLogWebservice.toString();
    }

    @Override
    public WebserviceTask transform(WebserviceTask previousTask) {
        // Hands back previousTask unchanged; this task's own crash log is not folded into it.
        return previousTask;
    }

    @Override
    public String getTaskName() {
        return "com.ad4screen.sdk.service.modules.crash.CrashLogURLTask";
    }
}
