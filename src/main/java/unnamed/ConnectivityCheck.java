/*
 * Blocks a message whose rules require cellular or wifi when that connection was off at the last
 * initialize. Connection state is read once per initialize and reused for every isEligible call.
 */
package unnamed;

import android.content.Context;

/**
 * Ensures that device has the connection required by the rules
 */
public class ConnectivityCheck implements CheckRule {

    /**
     * Snapshots from initialize; later connection changes are not seen until initialize runs
     * again.
     */
    private boolean cellularEnabled;
    private boolean wifiEnabled;

    @Override
    public void initialize(Context context, SessionState session) {
        cellularEnabled = DeviceUtils.isCellularEnabled(context);
        wifiEnabled = DeviceUtils.isWifiEnabled(context);
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {

        // None means the message has no network requirement.
        if (rules.getNetworkType() == DisplayRules.NetworkType.None) {
            return true;
        }

        if (rules.getNetworkType() == DisplayRules.NetworkType.Cellular && !cellularEnabled) {
            return false;
        }

        if (rules.getNetworkType() == DisplayRules.NetworkType.Wifi && !wifiEnabled) {
            return false;
        }

        // Reached by a required connection that is on, or by any other network type, including
        // null.
        return true;
    }

    @Override
    public String getName() {
        return "ConnectivityCheck";
    }

    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // do nothing
    }


}
