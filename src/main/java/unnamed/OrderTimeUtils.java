/*
 * Turns times and calendar fields into values used for orders: milliseconds until an
 * OrderStatusDate, whole minutes since a time, and fixed English labels for the part of day and
 * for weekday versus weekend.
 */
package unnamed;

import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDate;

import java.util.Calendar;

public class OrderTimeUtils {

    private static String morningLabel;
    private static String lunchLabel;
    private static String dinnerLabel;

    private static String weekdayLabel;
    private static String weekendLabel;

    static {
        morningLabel = "Morning";
        lunchLabel = "Lunch";
        dinnerLabel = "Dinner";

        weekdayLabel = "Weekday";
        weekendLabel = "Weekend";
    }

    public static long getMillisUntil(OrderStatusDate statusDate) {
        Calendar current = Calendar.getInstance();
        long diff = getOffsetDifference(statusDate.toCalendar(), current);

        // A date already past gives 0, so no negative countdown is returned.
        if (diff < 0L) {
            return 0L;
        }

        return diff;
    }

    public static long getOffsetDifference(Calendar startDate, Calendar endDate) {
        // Each calendar's zone offset at its own instant is added, so local wall-clock times are
        // compared: 12:00 in UTC+8 and 04:00 in UTC are the same instant, yet give 8 hours
        // (28,800,000 ms).
        long diff = startDate.getTimeInMillis() + startDate.getTimeZone().getOffset(startDate.getTimeInMillis())
                - (endDate.getTimeInMillis() + endDate.getTimeZone().getOffset(endDate.getTimeInMillis()));

        return diff;
    }

    public static String getDayPartName(int hour) {
        String dayPart = "";

        // Hours 3–12 are morning and 13–19 lunch, so 19 counts as lunch; 20–23, 0–2 and any value
        // outside 0–23 fall to dinner.
        if (hour > 2 && hour < 13) {
            dayPart = morningLabel;
        } else if (hour >= 13 && hour <= 19) {
            dayPart = lunchLabel;
        } else if (hour >= 19 || hour <= 2) {
            dayPart = dinnerLabel;
        }

        return dayPart;
    }

    public static long getMinutesSince(long dateM) {
        long currentDateM = System.currentTimeMillis();

        // Integer division truncates, so 119,999 ms ago gives 1 minute; a time in the future gives
        // a negative count.
        return (currentDateM - dateM) / 1000 / 60;
    }

    public static String getDayTypeName(int dayOfWeek) {
        String dayType = "";

        // Values other than the seven Calendar day constants return the empty string.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
            case Calendar.SATURDAY:
                dayType = weekendLabel;
                break;
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                dayType = weekdayLabel;
                break;
        }

        return dayType;
    }

}
