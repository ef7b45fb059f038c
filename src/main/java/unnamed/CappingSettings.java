package unnamed;

/**
 * Global capping of the engine: at most getAlertCount alarm displays (ALERT) per getAlertPeriod
 * milliseconds, and at most getInAppCount in-app displays (INAPP) per getInAppPeriod milliseconds,
 * each only when its capping is on.
 */
public class CappingSettings {

    /**
     * Each period and count applies only while its own capping flag is true.
     */
    public boolean alertCapping;
    public long alertPeriod;
    public int alertCount;
    public boolean inAppCapping;
    public long inAppPeriod;
    public int inAppCount;

    public boolean isAlertCapping() {
        return alertCapping;
    }

    public long getAlertPeriod() {
        return alertPeriod;
    }

    public int getAlertCount() {
        return alertCount;
    }

    public boolean isInAppCapping() {
        return inAppCapping;
    }

    public long getInAppPeriod() {
        return inAppPeriod;
    }

    public int getInAppCount() {
        return inAppCount;
    }
}
