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
    private ArrayList<Integer> items = new ArrayList();


    @Override
    public void onDeselected(boolean z, int i) {
        this.count++;
        if (z) {
            this.frontCount++;
            this.items.add(0, Integer.valueOf(i));
        } else {
            this.items.add(Integer.valueOf(i));
        }
        // current is set on the first deselection, or when the first front item arrives.
        if (this.current < 0 || (z && this.frontCount == 1)) {
            this.current = i;
        }
    }


    @Override
    public void onSelected(boolean z, int i) {
        int i2 = this.count;
        if (i2 > 0) {
            this.count = i2 - 1;
        }
        if (z) {
            // Removes the first equal value, not an index, because the argument is boxed.
            this.items.remove(Integer.valueOf(i));
            i2 = this.frontCount;
            if (i2 > 0) {
                this.frontCount = i2 - 1;
            }
        } else {
            i2 = this.items.lastIndexOf(Integer.valueOf(i));
            if (i2 >= 0) {
                this.items.remove(i2);
            }
        }
        // When the count reaches zero, all state is reset even if ids remain listed.
        if (this.count <= 0) {
            this.current = -1;
            this.items.clear();
            this.frontCount = 0;
        } else if (this.current == i && this.items.size() > 0) {
            // When the current id is selected again, the head of the list becomes current.
            this.current = ((Integer) this.items.get(0)).intValue();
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
