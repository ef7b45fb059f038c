/*
 * Shared base for rules that judge a message by its start and end date ranges. Subclasses get the
 * clock passed in, null-safe tests for whether either range list has entries, and session hooks
 * that do nothing.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Base of the checks on a message's date ranges; they keep no session state.
 */
public abstract class AbstractDateRangeCheck implements CheckRule {

    /**
     * Clock the subclasses read the current date from when they compare it with the ranges.
     */
    protected final CalendarProvider calendarProvider;

    public AbstractDateRangeCheck(CalendarProvider calendarProvider) {
        this.calendarProvider = calendarProvider;
    }

    protected boolean isSetAlarm(DisplayFormat format) {
        return format instanceof SetAlarm;
    }

    protected boolean hasStartRanges(DisplayRules rules) {
        // A null list and an empty list both count as having no ranges, so subclasses need no null
        // check before using these.
        return rules.getStartRanges() != null && !rules.getStartRanges().isEmpty();
    }

    protected boolean hasEndRanges(DisplayRules rules) {
        return rules.getEndRanges() != null && !rules.getEndRanges().isEmpty();
    }

    protected List<DateRange> getStartRanges(DisplayRules rules) {
        return rules.getStartRanges();
    }

    protected List<DateRange> getEndRanges(DisplayRules rules) {
        return rules.getEndRanges();
    }

    @Override
    public void initialize(Context context, SessionState session) {
        // nothing to read from the session
    }

    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // nothing to record
    }
}
