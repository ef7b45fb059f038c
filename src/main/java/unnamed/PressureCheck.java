/*
 * Enforces a minimum gap, the rules' pressure limit, between a new message and the last one of its
 * kind. SetAlarm formats are measured from the last SetAlarm time and all other formats from the
 * last in-app time, both copied from SessionState at initialize. CancelAlarm formats and rules
 * without a limit always pass.
 */
package unnamed;

import android.content.Context;

/**
 * Ensures that messages display does not overflow specific time ranges
 */
public class PressureCheck implements CheckRule {

    private final CalendarProvider clock;

    /**
     * Both times come from the session at initialize and are compared with clock.getElapsedMillis,
     * so they must share that elapsed-time base.
     */
    private long lastSetAlarmTime;

    private long lastInAppTime;

    public PressureCheck(CalendarProvider clock) {
        this.clock = clock;
    }

    @Override
    public void initialize(Context context, SessionState session) {
        lastInAppTime = session.getLastInAppTime();
        lastSetAlarmTime = session.getLastSetAlarmTime();
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {
        Long pressure = rules.getPressureLimit();

        if (pressure == null) {
            return true;
        }

        // Cancel alarms are exempt from pressure.
        if (history.getFormat() instanceof CancelAlarm) {
            return true;
        }

        long now = clock.getElapsedMillis();
        if (history.getFormat() instanceof SetAlarm) {
            // Example: pressure 10 000 with the last SetAlarm 4 000 ms ago blocks; from 10 000 ms
            // on it passes.
            if (now - lastSetAlarmTime < pressure) {
                return false;
            }
        } else {
            if (now - lastInAppTime < pressure) {
                return false;
            }
        }

        return true;
    }

    /**
     * The stored times are not updated here; they change only when initialize reads the session
     * again.
     */
    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // do nothing
    }

    @Override
    public String getName() {
        return "PressureCheck";
    }
}
