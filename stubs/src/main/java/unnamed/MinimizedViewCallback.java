/*
 * Stand-in for the chat SDK's minimized-view callback, which can't be had here: what the owner of a
 * minimized chat does when it is minimized, filled, restored, dismissed or moved.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public interface MinimizedViewCallback {

    void onMinimize();

    void populate(ViewGroup container, Activity activity);

    void onRestore(Context context);

    void dismiss();

    void onPositionChanged(Position position);
}
