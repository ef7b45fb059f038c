/*
 * Applies the global per-period caps from CappingSettings across all messages. SetAlarm formats
 * are counted against ALERT displays and every other format against INAPP displays, each over a
 * window looking back from the clock's current date. Messages whose rules bypass capping, and
 * CancelAlarm formats, always pass. Counts come from a display log built in initialize, which must
 * run before any capped message is checked; this rule only reads the log.
 */
package unnamed;

import android.content.Context;

import java.util.Date;

/**
 * Checks for global capping - to limit global amount of notifications per period
 */
public class GlobalCappingCheck implements CheckRule {

    private CalendarProvider clock;

    /**
     * Created in initialize; isEligible uses it only for capped messages.
     */
    private NotificationDisplayResolver displayLog;

    public GlobalCappingCheck(CalendarProvider clock) {
        this.clock = clock;
    }

    @Override
    public void initialize(Context context, SessionState session) {
        displayLog = new NotificationDisplayResolver(context);
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {

        // Some messages can bypass capping
        if (rules.isCappingBypassed()) {
            return true;
        }

        // Cancel alarms are never counted against the global caps.
        if (isCancelAlarm(history.getFormat())) {
            return true;
        }

        // SetAlarm formats are checked against the alert cap; every other format against the
        // in-app cap.
        if (isAlarm(history.getFormat())) {
            boolean isAlertAllowed = false;

            if (globalSettings.isAlertCapping()) {
                Date now = clock.getDate();
                // The window looks back getAlertPeriod milliseconds; a period of 3 600 000 counts
                // ALERT displays in the last hour.
                Date start = new Date(now.getTime() - globalSettings.getAlertPeriod());

                // True while the count is still under the limit. Example: a count of 3 with getAlertCount 3 blocks.
                isAlertAllowed = displayLog.countDisplaysByType(start,
                        now, "ALERT") < (globalSettings.getAlertCount());
            } else {
                // not capping at all
                return true;
            }

            return isAlertAllowed;
        } else {
            boolean isInAppAllowed = false;

            if (globalSettings.isInAppCapping()) {
                Date now = clock.getDate();
                Date start = new Date(now.getTime() - globalSettings.getInAppPeriod());

                // Same rule as for alerts: allowed only while INAPP displays in the window stay
                // below getInAppCount, so an in-app count of 0 blocks every in-app message.
                isInAppAllowed = displayLog.countDisplaysByType(start,
                        now, "INAPP") < (globalSettings.getInAppCount());
            } else {
                // not capping at all
                return true;
            }

            return isInAppAllowed;

        }

    }

    private boolean isAlarm(DisplayFormat format) {
        return format instanceof SetAlarm;
    }

    private boolean isCancelAlarm(DisplayFormat format) {
        return format instanceof CancelAlarm;
    }

    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
    }

    @Override
    public String getName() {
        return "GlobalCappingCheck";
    }
}
