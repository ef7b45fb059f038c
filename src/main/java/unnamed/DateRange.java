package unnamed;

import java.util.Date;

/**
 * A window of time; a null bound leaves that side open. Both bounds are inclusive.
 */
public class DateRange {

    public Date start;
    public Date end;

    public DateRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    /**
     * With both bounds set, a date equal to either bound is inside; only dates strictly outside
     * are excluded.
     */
    public boolean contains(Date date) {
        return (start == null || !date.before(start)) && (end == null || !date.after(end));
    }
}
