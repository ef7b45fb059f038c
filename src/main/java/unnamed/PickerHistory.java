package unnamed;

import java.util.ArrayList;

/**
 * Tracks deselected ids. A front flag puts an id at the head of the list, otherwise it goes at the
 * tail.
 */
public class PickerHistory implements VisibilityListeners.VisibilityListener {
    private int count;
    private int current = -1;
    private int frontCount;
    private ArrayList<Integer> items = new ArrayList<>();


    @Override
    public void onDeselected(boolean front, int id) {
        this.count++;
        if (front) {
            this.frontCount++;
            this.items.add(0, id);
        } else {
            this.items.add(id);
        }
        // current is set on the first deselection, or when the first front item arrives.
        if (this.current < 0 || (front && this.frontCount == 1)) {
            this.current = id;
        }
    }


    @Override
    public void onSelected(boolean front, int id) {
        if (this.count > 0) {
            this.count--;
        }
        if (front) {
            // Removes the first equal value, not an index, because the argument is boxed.
            this.items.remove(Integer.valueOf(id));
            if (this.frontCount > 0) {
                this.frontCount--;
            }
        } else {
            int index = this.items.lastIndexOf(id);
            if (index >= 0) {
                this.items.remove(index);
            }
        }
        // When the count reaches zero, all state is reset even if ids remain listed.
        if (this.count <= 0) {
            this.current = -1;
            this.items.clear();
            this.frontCount = 0;
        } else if (this.current == id && this.items.size() > 0) {
            // When the current id is selected again, the head of the list becomes current.
            this.current = this.items.get(0);
        }
    }


    public int getCurrent() {
        return this.current;
    }


    public int getCount() {
        return this.count;
    }


    public int getFrontCount() {
        return this.frontCount;
    }
}
