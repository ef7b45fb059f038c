/*
 * Applies only to SetAlarm formats: it computes the fire date and stores it on the SetAlarm
 * itself, then checks that date against the rules' start and end ranges. When the date falls out
 * of bounds and the rules allow rescheduling, it moves the alarm to the next date the ranges
 * allow. The stored date is what DateIntervalCheck later reads for SetAlarm formats.
 */
package unnamed;

import com.ad4screen.sdk.Log;

import java.util.Date;
import java.util.List;

/**
 * Checks for SetAlarm date ranges and computes proper alarm date fire based on them
 */

public class SetAlarmDateRangeCheck extends AbstractDateRangeCheck {

    public SetAlarmDateRangeCheck(CalendarProvider calendarProvider) {
        super(calendarProvider);
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {

        if (!isSetAlarm(history.getFormat())) {
            return true;
        }

        SetAlarm setAlarm = (SetAlarm) history.getFormat();

        // The alarm date is overwritten on every call, even when the check then fails.
        setAlarm.setAlarmDate(computeAlarmDate(setAlarm.getBaseDate(), setAlarm.getOffsetMillis()));
        if (setAlarm.getAlarmDate() == null) {
            Log.debug("Calendar date already reached, cannot set this alarm");
            return false;
        }

        // With no ranges of either kind, the freshly computed date is accepted as is.
        if (!hasStartRanges(rules) && !hasEndRanges(rules)) {
            return true;
        }

        List<DateRange> startRanges = getStartRanges(rules);
        List<DateRange> endRanges = getEndRanges(rules);

        // A date inside a start range, or outside every end range, is out of bounds.
        if (TimeWindowUtils.isWithinRanges(startRanges, setAlarm.getAlarmDate()) ||
                !TimeWindowUtils.isWithinRanges(endRanges, setAlarm.getAlarmDate())) {

            if (rules.isRescheduleAllowed()) {
                // A null result means no allowed date could be found, so the alarm is refused.
                Date nearDate = TimeWindowUtils.findNextDate(endRanges, startRanges, setAlarm.getAlarmDate());
                if (nearDate != null) {
                    setAlarm.setAlarmDate(nearDate);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    private Date computeAlarmDate(Date baseDate, long offsetMillis) {
        if (baseDate != null) {
            //check if not already reached
            if (baseDate.after(calendarProvider.getDate())) {
                // A fixed base date fires 5 seconds early, so a base of 12:00:00 gives 11:59:55; a
                // base that is not after now yields null and refuses the alarm.
                return new Date(baseDate.getTime() - 5000);
            } else {
                return null;
            }
        } else {
            // Without a base date the alarm fires offsetMillis after now, so 60 000 means one
            // minute ahead; no past check is made here.
            return new Date(calendarProvider.getCurrentMillis() + offsetMillis);
        }
    }

    @Override
    public String getName() {
        return "SetAlarmDateRangeCheck";
    }
}
