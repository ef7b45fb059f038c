package unnamed;

import java.util.Date;
import java.util.List;

/**
 * One display of a message (type INAPP, ALERT or PUSH) in the display log, with the server ids of
 * its tags.
 */
public class NotificationDisplay {

    /**
     * Stays 0 until setRowId is called.
     */
    private long rowId;
    private final String serverId;
    /**
     * Not final, unlike serverId and type, so the display time can be updated.
     */
    private Date displayedTime;
    private final String type;
    /**
     * Null until setTags is called; the constructor does not set it.
     */
    private List<String> tags;

    public NotificationDisplay(String serverId, Date displayedTime, String type) {
        this.serverId = serverId;
        this.displayedTime = displayedTime;
        this.type = type;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getServerId() {
        return serverId;
    }

    public Date getDisplayedTime() {
        return displayedTime;
    }

    public void setDisplayedTime(Date displayedTime) {
        this.displayedTime = displayedTime;
    }

    public String getType() {
        return type;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
