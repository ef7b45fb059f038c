/*
 * Stand-in for one of the marketing SDK's internal tasks (a bundle of SDK extras), which can't be
 * had here; see SdkTask.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class BundleTask extends SdkTask {

    public BundleTask(Context context, Bundle extras) {
        super(context, String.valueOf(extras));
    }
}
