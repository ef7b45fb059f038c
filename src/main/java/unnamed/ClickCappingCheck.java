/*
 * Allows a message while its total click count stays below the per-message click limit in its
 * DisplayRules; with no limit it always allows it, and it keeps no state.
 */
package unnamed;

import android.content.Context;

/**
 * Looks after message click capping
 */
public class ClickCappingCheck implements CheckRule {

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {
        // Strict comparison: with a limit of 2, click counts 0 and 1 pass and 2 blocks.
        return rules.getClickLimit() == null || rules.getClickLimit() > history.getClickCount();
    }

    @Override
    public String getName() {
        return "ClickCappingCheck";
    }

    @Override
    public void initialize(Context context, SessionState session) {
        // do nothing
    }

    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // do nothing
    }
}
