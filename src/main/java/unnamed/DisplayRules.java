package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The display rules of one message. A null limit means no limit. The delay is in seconds, the
 * pressure limit and session timer in milliseconds. Start ranges are windows the message must not
 * fall in, end ranges the windows it must fall in.
 */
public class DisplayRules {

    public enum NetworkType {
        None,
        Cellular,
        Wifi
    }

    /**
     * Boxed so that null can mean no limit; unboxing a null limit into an int throws
     * NullPointerException.
     */
    public Integer cappingLimit;
    public Integer clickLimit;
    public Integer sessionClickLimit;
    /**
     * Seconds, unlike pressureLimit and sessionTimer in milliseconds; multiply before comparing,
     * e.g. a delay of 5 is 5000 ms.
     */
    public Long delay;
    public Long pressureLimit;
    public Long sessionTimer;
    public Date startDate;
    public Date endDate;
    public boolean cappingBypassed;
    public boolean rescheduleAllowed;
    public List<String> tags;
    /**
     * Starts as None, not null, so it can be used in a switch without a null check; a null enum in
     * a switch throws.
     */
    public NetworkType networkType = NetworkType.None;
    /**
     * Null while unset, unlike the inclusion lists, which always exist.
     */
    public List<DateRange> startRanges;
    public List<DateRange> endRanges;
    /**
     * Final and never null; its lists start empty, which restricts nothing.
     */
    public final Inclusions inclusions = new Inclusions();

    public Integer getCappingLimit() {
        return cappingLimit;
    }

    public Integer getClickLimit() {
        return clickLimit;
    }

    public Integer getSessionClickLimit() {
        return sessionClickLimit;
    }

    public Long getDelay() {
        return delay;
    }

    public Long getPressureLimit() {
        return pressureLimit;
    }

    public Long getSessionTimer() {
        return sessionTimer;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isCappingBypassed() {
        return cappingBypassed;
    }

    public boolean isRescheduleAllowed() {
        return rescheduleAllowed;
    }

    public List<String> getTags() {
        return tags;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public List<DateRange> getStartRanges() {
        return startRanges;
    }

    public List<DateRange> getEndRanges() {
        return endRanges;
    }

    public Inclusions getInclusions() {
        return inclusions;
    }

    /**
     * Where the message may show: in one of the zones, with one of the app states, on one of the
     * screens. An empty list does not restrict.
     */
    public static class Inclusions {
        public final List<GeoFence> geoFences = new ArrayList<>();
        public final List<StateCondition> stateConditions = new ArrayList<>();
        public final List<ViewNameRule> viewNameRules = new ArrayList<>();

        public List<GeoFence> getGeoFences() {
            return geoFences;
        }

        public List<StateCondition> getStateConditions() {
            return stateConditions;
        }

        public List<ViewNameRule> getViewNameRules() {
            return viewNameRules;
        }
    }
}
