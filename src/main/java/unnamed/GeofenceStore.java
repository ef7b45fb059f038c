/*
 * Keeps geofences by string key alongside two flags that both start false, plus a last-update time
 * that is copied on every set and get so callers cannot alter the stored Date.
 */
package unnamed;

import com.ad4screen.sdk.plugins.model.Geofence;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GeofenceStore
{
    private Map<String, Geofence> geofences;
    private boolean active;
    private boolean ready;
    private Date lastUpdate;

    public GeofenceStore()
    {
        geofences = new HashMap<String, Geofence>();
        active = false;
        ready = false;
    }

    public void setLastUpdate(final Date lastUpdate)
    {
        this.lastUpdate = new Date(lastUpdate.getTime());
    }

    public Date getLastUpdate()
    {
        // Needs a prior setLastUpdate call, because lastUpdate starts null and getTime would throw
        // a NullPointerException.
        return new Date(lastUpdate.getTime());
    }

    public void setActive(final boolean active)
    {
        this.active = active;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setReady(final boolean ready)
    {
        this.ready = ready;
    }

    public boolean isReady()
    {
        return ready;
    }

    public Map<String, Geofence> getGeofences()
    {
        // Returns the live map, so callers change the store's contents directly.
        return geofences;
    }
}
