/*
 * Enforces a minimum number of seconds between displays of a message. The elapsed time is
 * snapshotted at construction and at each initialize, while onDisplayed stamps the live clock into
 * the history, so the gap is last display to snapshot.
 */
package unnamed;

import android.content.Context;

/**
 * Looks after message delay
 */
public class DelayCheck implements CheckRule {

    /**
     * Snapshot used by isEligible in place of live time.
     */
    private long currentTime = AppEnvironment.getClock().getElapsedMillis();

    @Override
    public void initialize(Context context, SessionState session) {
        currentTime = AppEnvironment.getClock().getElapsedMillis();
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {

        if (rules.getDelay() == null) {
            return true;
        }

        // Example: snapshot 65 000 ms and last display 5 000 ms give 60 s; integer division drops
        // the remainder, so a gap of 59 999 ms counts as 59 s.
        long delay = (currentTime - history.getLastDisplayTime()) / 1000;
        return delay >= rules.getDelay();

    }

    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // Uses the live clock, not the snapshot, so the next delay runs from the actual display
        // moment.
        history.setLastDisplayTime(AppEnvironment.getClock().getElapsedMillis());
    }

    @Override
    public String getName() {
        return "DelayCheck";
    }


}
