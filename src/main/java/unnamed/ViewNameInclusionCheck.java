/*
 * Lets a message through only when the screen name taken from SessionState at initialize exactly
 * equals the view name of one of its rules. Messages with no view name rules always pass, while
 * messages with rules fail when no screen name is known.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * checker that filters messages based on current screen name
 */

public class ViewNameInclusionCheck implements CheckRule {

    /**
     * Read once per initialize; screen changes are not seen until initialize runs again.
     */
    private String viewName;

    @Override
    public void initialize(Context context, SessionState session) {
        viewName = session.getViewName();
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {

        // Assumes getInclusions is never null.
        List<ViewNameRule> conditions = rules.getInclusions().getViewNameRules();

        if (!hasViewNames(conditions)) {
            return true;
        }

        // A null or empty screen name fails whenever view names are required.
        if (TextUtils.isEmpty(viewName)) {
            return false;
        }

        if (matchesViewName(viewName, conditions)) {
            return true;
        }

        return false;
    }

    private boolean matchesViewName(String fullName, List<ViewNameRule> conditions) {
        if (fullName != null) {
            for (ViewNameRule viewNameRule : conditions) {
                // Exact, case-sensitive match; a rule whose view name is null never matches.
                if (fullName.equals(viewNameRule.getViewName())) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean hasViewNames(List<ViewNameRule> conditions) {
        return conditions != null && !conditions.isEmpty();
    }


    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // do nothing
    }

    @Override
    public String getName() {
        return "ViewNameInclusionCheck";
    }
}
