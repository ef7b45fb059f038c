package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Tests of dates against date ranges.
 */
public class TimeWindowUtils {

    /** Whether one of the ranges holds the date; false for no ranges. */
    public static boolean isWithinRanges(List<DateRange> ranges, Date date) {
        if (ranges != null) {
            for (DateRange range : ranges) {
                if (range.contains(date)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first date from the given one on that is in one of the allowed ranges (any date when there
     * are none) and in none of the excluded ranges, or null when there is no such date.
     */
    public static Date findNextDate(List<DateRange> allowed, List<DateRange> excluded, Date from) {
        List<Date> candidates = new ArrayList<>();
        // The first valid date can only be from itself, the start of a later allowed range or the
        // millisecond after an excluded range, so only these are tried.
        candidates.add(from);
        if (allowed != null) {
            for (DateRange range : allowed) {
                if (range.start != null && range.start.after(from)) {
                    candidates.add(range.start);
                }
            }
        }
        if (excluded != null) {
            for (DateRange range : excluded) {
                if (range.end != null && !range.end.before(from)) {
                    // One millisecond past the end, e.g. an exclusion ending at 5000 ms gives the
                    // candidate 5001.
                    candidates.add(new Date(range.end.getTime() + 1));
                }
            }
        }
        // Ascending order, so the earliest valid candidate is the one returned.
        Collections.sort(candidates);
        for (Date candidate : candidates) {
            // A null or empty allowed list places no restriction.
            boolean inAllowed = allowed == null || allowed.isEmpty() || isWithinRanges(allowed, candidate);
            if (inAllowed && !isWithinRanges(excluded, candidate)) {
                return candidate;
            }
        }
        return null;
    }
}
