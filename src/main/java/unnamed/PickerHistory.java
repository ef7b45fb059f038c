package unnamed;

import java.util.ArrayList;

/**
 * Tracks the loads in progress by their message resource. A shown load puts its message at the
 * head of the list, otherwise it goes at the tail.
 */
public class PickerHistory implements VisibilityListeners.VisibilityListener {
    private int count;
    private int current = -1;
    private int frontCount;
    private ArrayList<Integer> items = new ArrayList<>();


    @Override
    public void onLoadingStarted(boolean show, int messageRes) {
        this.count++;
        if (show) {
            this.frontCount++;
            this.items.add(0, messageRes);
        } else {
            this.items.add(messageRes);
        }
        // current is set on the first load, or when the first shown load starts.
        if (this.current < 0 || (show && this.frontCount == 1)) {
            this.current = messageRes;
        }
    }


    @Override
    public void onLoadingFinished(boolean show, int messageRes) {
        if (this.count > 0) {
            this.count--;
        }
        if (show) {
            // Removes the first equal value, not an index, because the argument is boxed.
            this.items.remove(Integer.valueOf(messageRes));
            if (this.frontCount > 0) {
                this.frontCount--;
            }
        } else {
            int index = this.items.lastIndexOf(messageRes);
            if (index >= 0) {
                this.items.remove(index);
            }
        }
        // When the count reaches zero, all state is reset even if ids remain listed.
        if (this.count <= 0) {
            this.current = -1;
            this.items.clear();
            this.frontCount = 0;
        } else if (this.current == messageRes && this.items.size() > 0) {
            // When the current message's load finishes, the head of the list becomes current.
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
