/*
 * Limits displays per tag using counts from a display log built in initialize. For each tag the
 * log knows, SetAlarm formats are checked against the tag's out-app pressure over its out-app
 * period, and all other formats against its in-app pressure over its in-app period. The first tag
 * at or over its limit blocks the message; bypassed rules, CancelAlarm formats and untagged
 * messages pass, and each outcome is logged with the message id.
 */
package unnamed;

import android.content.Context;

import com.ad4screen.sdk.Log;

import java.util.Date;
import java.util.List;

/**
 * Looks after messages capping based on tag information
 */
public class TagCheck implements CheckRule {

    private CalendarProvider clock;
    /**
     * Created in initialize; isEligible needs it for any message that has tags.
     */
    private NotificationDisplayResolver displayLog;

    public TagCheck(CalendarProvider clock) {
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

        // Placeholder for the log lines when the format is null.
        String messageId = "unknown";
        DisplayFormat format = history.getFormat();
        if (format != null) {
            messageId = format.id;
        }

        if (format instanceof CancelAlarm) {
            Log.internal("TagCheck|Valid for #" + messageId + ", ignoring cancel alarm");
            return true;
        }

        List<String> tags = rules.getTags();
        // If message doesn't have any tags we can assume it's valid
        if (tags == null || tags.isEmpty()) {
            Log.internal("TagCheck|Valid for #" + messageId + ", there are no tags");
            return true;
        }

        // Every known tag must pass; the first one at its limit ends the loop with false.
        for (String tag : tags) {
            // only tags known to the display log are checked
            if (displayLog.findTagId(tag) > 0) {
                NotificationTag resolvedTag = displayLog.findTag(tag);

                // SetAlarm formats use the out-app limits; all other formats use the in-app
                // limits.
                if (format instanceof SetAlarm) {
                    if (!hasDisplayLimit(resolvedTag)) {
                        continue;
                    }

                    Date now = clock.getDate();
                    // The window looks back getOutAppPeriodMillis from now.
                    Date start = new Date(now.getTime() - resolvedTag.getOutAppPeriodMillis());

                    int total = 0;
                    // Out-app counts are looked up by the tag's server id.
                    total += displayLog.countDisplaysByTypeAndTag(start, now, "PUSH", resolvedTag.getServerId());
                    total += displayLog.countDisplaysByTypeAndTag(start, now, "ALERT", resolvedTag.getServerId());
                    total += resolvedTag.getOutAppTotal();

                    // Example: 2 PUSH plus 1 ALERT plus a stored total of 1 gives 4, which blocks
                    // against a pressure of 4.
                    if (total >= resolvedTag.getOutAppPressure()) {
                        Log.internal("TagCheck|Not valid for #" + messageId + " : session displays count (outapp) = " + total + " >= tag count = " + resolvedTag.getOutAppPressure());
                        return false;
                    }
                } else {
                    if (!hasInAppLimit(resolvedTag)) {
                        continue;
                    }

                    Date now = clock.getDate();

                    Date start = new Date(now.getTime() - resolvedTag.getInAppPeriodMillis());
                    // In-app counts are looked up by the tag string itself.
                    int displaysBetweenDates = displayLog.countDisplaysByTypeAndTag(start, now, "INAPP", tag);

                    // A count equal to the pressure already blocks: pressure 3 allows at most 2
                    // in-app displays in the window.
                    if (displaysBetweenDates >= resolvedTag.getInAppPressure()) {
                        Log.internal("TagCheck|Not valid for #" + messageId + " : session displays count (inapp) = " + displaysBetweenDates + " >= tag count = " + resolvedTag.getInAppPressure());
                        return false;
                    }

                }
            }

        }

        Log.internal("TagCheck|Valid for #" + messageId);
        return true;
    }

    /**
     * A period or pressure of 0 disables the tag's out-app limit.
     */
    private boolean hasDisplayLimit(NotificationTag tag) {
        return tag.getOutAppPeriod() > 0 && tag.getOutAppPressure() > 0;
    }

    /**
     * A period or pressure of 0 disables the tag's in-app limit.
     */
    private boolean hasInAppLimit(NotificationTag tag) {
        return tag.getInAppPeriod() > 0 && tag.getInAppPressure() > 0;
    }


    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
    }

    @Override
    public String getName() {
        return "TagCheck";
    }
}
