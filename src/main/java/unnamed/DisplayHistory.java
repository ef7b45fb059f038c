package unnamed;

/**
 * What the engine knows of one message: its format, how often it was displayed and clicked, when
 * it was last displayed and when its session timer started (both elapsed milliseconds, 0 for
 * never).
 */
public class DisplayHistory {

    public DisplayFormat format;
    /**
     * Counters start at 0 for a message that was never displayed.
     */
    public int displayCount;
    public int clickCount;
    public int sessionClickCount;
    /**
     * 0 must be checked before subtracting from the current elapsed time, or a never-displayed
     * message looks as if it was displayed long ago.
     */
    public long lastDisplayTime;
    public long sessionTime;

    public DisplayFormat getFormat() {
        return format;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getSessionClickCount() {
        return sessionClickCount;
    }

    public long getLastDisplayTime() {
        return lastDisplayTime;
    }

    public void setLastDisplayTime(long lastDisplayTime) {
        this.lastDisplayTime = lastDisplayTime;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }
}
