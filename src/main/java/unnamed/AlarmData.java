package unnamed;

/**
 * The alarms AlarmStorage keeps.
 */
public class AlarmData {
}
