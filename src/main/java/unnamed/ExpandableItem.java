package unnamed;

import java.util.List;

/**
 * A group of an expandable list: its child items, and whether it opens at all.
 */
public interface ExpandableItem<T> {
    /**
     * The size must stay the same while the group is open, since exactly that many rows were
     * announced for it.
     */
    List<T> getItems();

    boolean isExpandable();
}
