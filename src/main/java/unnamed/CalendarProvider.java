package unnamed;

import android.os.SystemClock;

import java.util.Date;

/**
 * The engine's clock: wall-clock date and milliseconds, and the elapsed time since boot that the
 * delay, pressure and session checks compare.
 */
public class CalendarProvider {

    public Date getDate() {
        return new Date(getCurrentMillis());
    }

    public long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Counts from boot and ignores wall-clock changes, so values compare only within one boot.
     */
    public long getElapsedMillis() {
        return SystemClock.elapsedRealtime();
    }
}
