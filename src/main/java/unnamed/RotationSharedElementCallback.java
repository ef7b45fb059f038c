/*
 * Shared-element callback that pins the first shared element's Y rotation to 0 degrees at the
 * start of a transition and 180 degrees at the end. Only element zero is touched, so the list must
 * not be empty.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.SharedElementCallback;
import android.view.View;

import java.util.List;

@TargetApi(21)
public class RotationSharedElementCallback extends SharedElementCallback {

    /**
     * Package-visible and mutable, so code in the same package can change either angle before the
     * transition runs.
     */
    float startRotation = 0f;
    float endRotation = 180f;

    @Override
    public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        View viewEnd = sharedElements.get(0);
        viewEnd.setRotationY(startRotation);
    }

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        View viewEnd = sharedElements.get(0);
        viewEnd.setRotationY(endRotation);
    }

}
