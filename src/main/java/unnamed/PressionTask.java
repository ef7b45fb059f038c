package unnamed;

import android.content.Context;

import com.ad4screen.sdk.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PressionTask extends WebserviceTask
{
    private final String taskName = "com.ad4screen.sdk.service.modules.common.PressionTask";

    /**
     * Simple constructor, passes the context to the WebserviceTask constructor
     *
     * @param context A context
     */
    public PressionTask(final Context context)
    {
        super(context);
    }

    /**
     * Subclassed to check for additional prerequisites like service availability and a sharedId.
     *
     * @return {@code true} if the service is available and a sharedId exists.
     */
    @Override
    protected boolean checkPrerequisites()
    {
        // Device info and environment are loaded before the checks because the sharedId test below
        // reads deviceInfo.
        loadDeviceInfo();
        loadEnvironment();

        // An interrupted MessageTagsWebservice stops the task before the sharedId is even looked
        // at.
        if (!webserviceManager.isServiceAvailable(WebserviceRegistry.Service.MessageTagsWebservice))
        {
            Log.debug("Service interruption on PressionTask");
            return false;
        }

        // Check if we have a sharedId or not
        if (deviceInfo.getSharedId() == null)
        {
            // A missing sharedId means the request is never sent, so the server cannot answer for
            // an unknown device.
            Log.warn("ConfigurationTask|No sharedId, skipping configuration");
            return false;
        }

        return true;
    }

    @Override
    protected String getServiceName()
    {
        return WebserviceRegistry.Service.MessageTagsWebservice.toString();
    }

    @Override
    protected String getUrl()
    {
        return webserviceManager.getUrl(WebserviceRegistry.Service.MessageTagsWebservice);
    }

    @Override
    protected String getRequestBody()
    {
        return null;
    }

    /**
     * Parses the response from the server into the notification display history.
     *
     * @param response The response string from the server
     */
    @Override
    protected void onSuccess(final String response)
    {
        // We should have the right to perform a call again !
        webserviceManager.resetInterruption(WebserviceRegistry.Service.MessageTagsWebservice);

        try
        {
            // An unparsable response is logged and dropped; the interruption has already been
            // reset, so later calls still go out.
            final JSONObject json = new JSONObject(response);

            final ResponseParser responseParser = new ResponseParser();
            final NotificationDisplayResolver resolver = new NotificationDisplayResolver(context);
            // Old history is deleted before the response is parsed.
            addDateFilters(resolver);

            responseParser.parse(resolver, json);
        }
        catch (final JSONException e)
        {
            Log.internal("Accengage|Could not parse server response", e);
        }
    }

    /**
     * Set the date filters for the NotificationDisplayResolver
     *
     * @param resolver
     */
    private void addDateFilters(final NotificationDisplayResolver resolver)
    {
        // 90 days in milliseconds: 90 * 24 * 3600 * 1000 = 7,776,000,000, which needs the long
        // literal to avoid int overflow.
        Date startDate = new Date(AppEnvironment.getInstance().getCurrentDate().getTime() - (90L * 24 * 3600 * 1000)); // Delete notifications displayed before 90 days ago
        resolver.deleteDisplaysBefore(startDate, "INAPP");
        resolver.deleteDisplaysBefore(startDate, "ALERT");
        // Push history is cut at the current moment, so every earlier push entry is deleted.
        resolver.deleteDisplaysBefore(AppEnvironment.getInstance().getCurrentDate(), "PUSH"); // Delete push messages history before current day
    }

    /**
     * Logs the failure.
     *
     * @param t
     */
    @Override
    protected void onError(final Throwable t)
    {
        Log.internal("PressionTask|Pression configuration failed", t);
    }

    @Override
    public WebserviceTask merge(final WebserviceTask task)
    {
        // Merging always keeps this task and drops the incoming one, since both would make the
        // same request.
        return this;
    }

    @Override
    public String getTaskName()
    {
        return taskName;
    }
}
