package unnamed;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Static holder for the loaded tag container; getConfig returns null until setConfig runs.
 */
public class ConfigHolder {
    private static ContainerHolder config;

    public static ContainerHolder getConfig() {
        return config;
    }

    public static void setConfig(ContainerHolder config) {
        ConfigHolder.config = config;
    }
}
