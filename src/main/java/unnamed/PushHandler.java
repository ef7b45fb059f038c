package unnamed;

import android.os.Bundle;

/**
 * The engine's push module as the service drives it: session start and stop, received and local
 * pushes, opened and closed notifications, the token and the push settings.
 */
public interface PushHandler {

    void onStart();

    void onStop();

    void closedPush(Bundle bundle);

    String getPushToken();

    void handleLocalNotification(String notificationData);

    void handleMessage(Bundle extras);

    /**
     * The second handleMessage form also takes a PushMessage alongside the data bundle.
     */
    void handleMessage(Bundle data, PushMessage message);

    boolean isEnabled();

    void openedPush(Bundle bundle);

    void setEnabled(boolean enabled);

    void setFormat(DisplayFormat displayFormat);

    /**
     * Takes a class name, so the creator class is given by name rather than as an object.
     */
    void setNotificationClientCreatorClassName(String className);

    void updateRegistration(Bundle dataBundle);
}
