/*
 * Callback reporting a click as an integer id plus the clicked View.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(int id, View clicked);
}
