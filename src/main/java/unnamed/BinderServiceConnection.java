/*
 * Adapts an Android ServiceConnection so that subclasses get a CustomTabsClient wrapping the
 * connected binder and its component name instead of the raw IBinder.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class BinderServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        CustomTabsClient client = new CustomTabsClient(ICustomTabsService.Stub.asInterface(iBinder), componentName) { /* empty */ };
        onBinderConnected(componentName, client);
    }

    /**
     * Called once for each onServiceConnected. The disconnect callback is not implemented here, so
     * concrete subclasses must supply it.
     */
    public abstract void onBinderConnected(ComponentName name, CustomTabsClient client);
}
