/*
 * Holds a message back until its rules' session timer has elapsed since the time recorded in its
 * history. The first check with no recorded time stores the current elapsed time as the start and
 * fails. Later checks pass once the gap reaches the timer, so isEligible changes the history it is
 * given.
 */
package unnamed;

import android.content.Context;

import com.ad4screen.sdk.A4SService;

/**
 * Ensures that message can be shown after specific session time
 */
public class SessionTimerCheck implements CheckRule {

    private CalendarProvider clock;
    private A4SService.a sessionHandler;

    public SessionTimerCheck(CalendarProvider clock, A4SService.a sessionHandler) {
        this.sessionHandler = sessionHandler;
        this.clock = clock;
    }

    @Override
    public void initialize(Context context, SessionState session) {
        // do nothing
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {
        Long sessionTimer = rules.getSessionTimer();
        long now = clock.getElapsedMillis();

        if (sessionTimer == null) {
            return true;
        }

        // A session time of 0 means not yet started, so a first check can never pass.
        if (history.getSessionTime() == 0) {
            history.setSessionTime(now);
            sessionHandler.e().g();

            return false;
        } else {
            // Example: timer 30 000 with a start of 100 000 passes once now reaches 130 000.
            return now - history.getSessionTime() >= sessionTimer;
        }
    }

    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // do nothing
    }

    @Override
    public String getName() {
        return "SessionTimerCheck";
    }
}
