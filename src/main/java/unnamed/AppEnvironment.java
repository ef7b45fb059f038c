package unnamed;

import java.util.Date;

/**
 * The engine's environment: the clock shared by the checks and the display log.
 */
public class AppEnvironment {

    /**
     * Created when the class loads, so getInstance and getClock never return null and share one
     * clock.
     */
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private final CalendarProvider clock = new CalendarProvider();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public static CalendarProvider getClock() {
        return INSTANCE.clock;
    }

    public Date getCurrentDate() {
        return clock.getDate();
    }
}
