/*
 * Lets a message through only when at least one of its rules' state conditions matches the view
 * states taken from SessionState at initialize. Messages without state conditions always pass.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Checker that filters messages based on application state
 */

public class StateInclusionCheck implements CheckRule {

    /**
     * View states as returned by the session at initialize; each condition is matched against this
     * map.
     */
    HashMap<String, ViewState> states;

    @Override
    public void initialize(Context context, SessionState session) {
        states = session.getViewStates();
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {

        // Assumes getInclusions is never null.
        List<StateCondition> conditions = rules.getInclusions().getStateConditions();

        if (!hasStates(conditions)) {
            return true;
        }

        if (matchesAnyState(states, conditions)) {
            return true;
        }

        return false;
    }

    private boolean matchesAnyState(HashMap<String, ViewState> states, List<StateCondition> conditions) {
        for (StateCondition rule : conditions) {
            // Null conditions are skipped, so a list holding only nulls makes the message
            // ineligible.
            if (rule != null && rule.matches(states)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasStates(List<StateCondition> conditions) {
        return conditions != null && !conditions.isEmpty();
    }


    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // do nothing
    }

    @Override
    public String getName() {
        return "StateInclusionCheck";
    }
}
