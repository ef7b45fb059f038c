package unnamed;

import android.os.Bundle;

/**
 * This class is a no op implementation of the {@link PushHandler} interface.
 * Calling any method of this class will do nothing.
 */
public class NoOpPushHandler implements PushHandler
{
    @Override
    public void onStart()
    {
        // Do nothing
    }

    @Override
    public void onStop()
    {
        // Do nothing
    }

    @Override
    public void closedPush(Bundle bundle)
    {
        // Do nothing
    }

    /**
     * Callers must handle a null token, since this handler never has one.
     */
    @Override
    public String getPushToken()
    {
        return null;
    }

    @Override
    public void handleLocalNotification(String notificationData)
    {
        // Do nothing
    }

    @Override
    public void handleMessage(Bundle extras)
    {
        // Do nothing
    }

    @Override
    public void handleMessage(Bundle data, PushMessage message)
    {
        // Do nothing
    }

    /**
     * Always reports push as disabled, whatever setEnabled was given.
     */
    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public void openedPush(Bundle bundle)
    {
        // Do nothing
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Do nothing
    }

    @Override
    public void setFormat(DisplayFormat displayFormat)
    {
        // Do nothing
    }

    @Override
    public void setNotificationClientCreatorClassName(String className)
    {
        // Do nothing
    }

    @Override
    public void updateRegistration(Bundle dataBundle)
    {
        // Do nothing
    }
}
