/*
 * Contract for one display rule; the implementations here expect initialize before isEligible, and
 * onDisplayed is the hook after a message is shown.
 */
package unnamed;

import android.content.Context;

public interface CheckRule {
    boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history);

    void initialize(Context context, SessionState session);

    void onDisplayed(DisplayRules rules, DisplayHistory history);

    String getName();
}
