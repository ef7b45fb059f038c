package unnamed;

/**
 * Static holder for one AppConfig; getConfig returns null until setConfig runs.
 */
public class ConfigHolder {
    private static AppConfig config;

    public static AppConfig getConfig() {
        return config;
    }

    public static void setConfig(AppConfig config) {
        ConfigHolder.config = config;
    }
}
