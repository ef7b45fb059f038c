/*
 * Holds one tag's row id and its two pressure rules, each read and written field by field. Periods
 * are stored in seconds, and the Millis getters convert them on every call. The one-argument
 * constructor is for a tag known only by its server id. It leaves the row id and every count and
 * period at zero until they are set.
 */
package unnamed;

/**
 * A message tag with its marketing pressure: at most inAppPressure in-app displays per
 * inAppPeriod, and at most outAppPressure push and alarm displays per outAppPeriod, counting
 * outAppTotal displays known only to the server. Periods are in seconds.
 */
public class NotificationTag {

    private long rowId;
    private String serverId;
    private long inAppPressure;
    private long inAppPeriod;
    private long outAppPressure;
    private long outAppPeriod;
    private long outAppTotal;

    public NotificationTag(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Takes every stored value in one call. The periods passed here must be in seconds, like the
     * setters expect.
     */
    public NotificationTag(long rowId, String serverId, long inAppPressure, long inAppPeriod, long outAppPressure, long outAppPeriod, long outAppTotal) {
        this.rowId = rowId;
        this.serverId = serverId;
        this.inAppPressure = inAppPressure;
        this.inAppPeriod = inAppPeriod;
        this.outAppPressure = outAppPressure;
        this.outAppPeriod = outAppPeriod;
        this.outAppTotal = outAppTotal;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getServerId() {
        return serverId;
    }

    public long getInAppPressure() {
        return inAppPressure;
    }

    public void setInAppPressure(long inAppPressure) {
        this.inAppPressure = inAppPressure;
    }

    public long getInAppPeriod() {
        return inAppPeriod;
    }

    public void setInAppPeriod(long inAppPeriod) {
        this.inAppPeriod = inAppPeriod;
    }

    /**
     * Multiplies in long arithmetic, so an in-app period of 86400 seconds gives 86400000
     * milliseconds.
     */
    public long getInAppPeriodMillis() {
        return inAppPeriod * 1000;
    }

    public long getOutAppPressure() {
        return outAppPressure;
    }

    public void setOutAppPressure(long outAppPressure) {
        this.outAppPressure = outAppPressure;
    }

    public long getOutAppPeriod() {
        return outAppPeriod;
    }

    public void setOutAppPeriod(long outAppPeriod) {
        this.outAppPeriod = outAppPeriod;
    }

    /**
     * Same conversion for the out-app period: 3600 seconds becomes 3600000 milliseconds.
     */
    public long getOutAppPeriodMillis() {
        return outAppPeriod * 1000;
    }

    public long getOutAppTotal() {
        return outAppTotal;
    }

    public void setOutAppTotal(long outAppTotal) {
        this.outAppTotal = outAppTotal;
    }
}
