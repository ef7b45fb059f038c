package unnamed;

import java.util.ArrayList;

/**
 * The loads a screen has reported as begun (onDeselected) and not yet as ended (onSelected): the
 * message id of each, and how many of them were flagged to show progress. Lets a screen that goes
 * away end every load it started on its parent.
 */
public class VisibilityStack {

    private final ArrayList<Integer> values = new ArrayList<>();
    private int flagged;

    public void add(boolean flag, int value) {
        values.add(value);
        if (flag) {
            flagged++;
        }
    }

    /**
     * Removes one entry with this value, if any, and one flagged count when flag is set.
     */
    public void remove(boolean flag, int value) {
        values.remove(Integer.valueOf(value));
        if (flag && flagged > 0) {
            flagged--;
        }
    }

    public int size() {
        return values.size();
    }

    public int flaggedCount() {
        return flagged;
    }

    /**
     * @return the value added last; the stack must not be empty
     */
    public int last() {
        return values.get(values.size() - 1);
    }
}
