/*
 * Stand-in for the marketing SDK's webservice task base, which can't be had here. A run checks the
 * task's prerequisites and availability, then sends its body to its URL over HttpURLConnection
 * (POST with a body, GET without), retrying up to the set number of times, and reports the
 * answer to onSuccess or the failure to onError. Subclasses override the hooks they need.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class WebserviceTask implements Runnable {

    protected final Context context;
    protected final WebserviceRegistry webserviceManager;
    protected ServiceType environment;
    protected SdkDeviceInfo deviceInfo;
    private int maxRetries;

    public WebserviceTask(Context context) {
        this.context = context;
        this.webserviceManager = new WebserviceRegistry(context);
        this.environment = new ServiceType(context);
    }

    protected void loadDeviceInfo() {
        deviceInfo = new SdkDeviceInfo(context);
    }

    protected void loadEnvironment() {
        environment = new ServiceType(context);
    }

    protected boolean checkPrerequisites() {
        return true;
    }

    protected boolean checkAvailability() {
        return true;
    }

    protected String getServiceName() {
        return getTaskName();
    }

    protected String getWebserviceName() {
        return getServiceName();
    }

    protected String getRequestBody() {
        return null;
    }

    protected String getCrashLog() {
        return null;
    }

    protected abstract String getUrl();

    protected abstract void onSuccess(String response);

    protected abstract void onError(Throwable t);

    public abstract String getTaskName();

    /** Keeps this task when an equal one is queued. */
    public WebserviceTask merge(WebserviceTask task) {
        return this;
    }

    public WebserviceTask transform(WebserviceTask previousTask) {
        return this;
    }

    protected void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void send(String body) {
        executeRequest(getUrl(), body);
    }

    @Override
    public void run() {
        if (checkPrerequisites() && checkAvailability()) {
            send(getRequestBody());
        }
    }

    protected void executeRequest(String url, String body) {
        Exception failure = null;
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    if (connection.getResponseCode() >= 400) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode() + " from " + url);
                    }
                    String response;
                    try (InputStream in = connection.getInputStream()) {
                        response = new String(in.readAllBytes(), "UTF-8");
                    }
                    onSuccess(response);
                    return;
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                failure = e;
            }
        }
        onError(failure);
    }
}
