package unnamed;

import java.util.HashMap;

/**
 * Inclusion rule on the app's states: the state called name must currently have this value.
 */
public class StateCondition {

    public String name;
    public String value;

    public boolean matches(HashMap<String, ViewState> states) {
        ViewState state = states != null ? states.get(name) : null;
        // A null map, a missing state or a null value on either side never matches.
        return state != null && value != null && value.equals(state.value);
    }
}
