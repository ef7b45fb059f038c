/*
 * Holds beacon tracking state: a map of beacons keyed by integer, a timestamp, and enabled and
 * active flags that both start false.
 */
package unnamed;

import com.ad4screen.sdk.plugins.model.Beacon;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BeaconState {
    private Date timestamp;
    private Map<Integer,Beacon> beacons;
    private boolean enabled;
    private boolean active;

    public BeaconState() {
        this.beacons = new HashMap<>();
        this.enabled = false;
        this.active = false;
    }

    /**
     * Returns the live map, so callers add or remove beacons through it directly.
     */
    public Map<Integer, Beacon> getBeacons() {
        return beacons;
    }

    /**
     * Copies the date so later changes to the caller's object don't alter this state; timestamp
     * starts null, so setTimestamp must run before getTimestamp.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = new Date(timestamp.getTime());
    }

    public Date getTimestamp() {
        return new Date(timestamp.getTime());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
