package unnamed;

import android.content.Context;

import java.util.Date;

/**
 * Checks if current date is in range defined by rules
 */
public class DateIntervalCheck implements CheckRule {

    Date referenceDate;

    public DateIntervalCheck() {
        // This sets the date at construction so isEligible works even without initialize.
        referenceDate = AppEnvironment.getClock().getDate();
    }

    @Override
    public void initialize(Context context, SessionState session) {
        referenceDate = AppEnvironment.getClock().getDate();
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {

        Date date = referenceDate;
        if (history.getFormat() instanceof SetAlarm) {
            // A SetAlarm is judged by its fire date, not by now; other messages keep the date of
            // the last initialize.
            date = ((SetAlarm) history.getFormat()).getAlarmDate();
        }

        if (date == null) {
            date = AppEnvironment.getClock().getDate();
        }

        // The bounds are inclusive: a start or end equal to the reference date still passes.
        if (rules.getStartDate() != null && rules.getStartDate().after(date)) {
            return false;
        }

        if (rules.getEndDate() != null && rules.getEndDate().before(date)) {
            return false;
        }

        return true;
    }

    @Override
    public String getName() {
        return "DateIntervalCheck";
    }

    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // do nothing
    }
}
