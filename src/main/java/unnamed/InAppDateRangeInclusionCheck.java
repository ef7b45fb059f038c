/*
 * For every format but SetAlarm, passes only when the current date from the inherited
 * calendarProvider lies inside one of the rules' end ranges, or when the rules define none.
 */
package unnamed;

/**
 * Date range checker just for InApp
 */

public class InAppDateRangeInclusionCheck extends AbstractDateRangeCheck {

    public InAppDateRangeInclusionCheck(CalendarProvider clock) {
        super(clock);
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {

        // SetAlarm formats are not checked here
        if (isSetAlarm(history.getFormat())) {
            return true;
        }

        if (!hasEndRanges(rules)) {
            return true;
        }

        // Only end ranges are tested here; start ranges play no part in this rule.
        return TimeWindowUtils.isWithinRanges(getEndRanges(rules), calendarProvider.getDate());
    }


    @Override
    public String getName() {
        return "InAppDateRangeInclusionCheck";
    }

}
