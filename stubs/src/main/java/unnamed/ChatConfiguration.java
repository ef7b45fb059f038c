/*
 * Stand-in for the chat SDK's UI configuration, which can't be had here: the core configuration of
 * the chat, whether the availability check before a chat is skipped, and the image settings.
 */
package unnamed;

public class ChatConfiguration {

    /** The settings of photos in the chat; this stand-in sends no photos and keeps none. */
    public static class ImageConfiguration {
    }

    private final ChatConfig coreConfiguration;
    private final ImageConfiguration imageConfiguration = new ImageConfiguration();

    private ChatConfiguration(ChatConfig coreConfiguration) {
        this.coreConfiguration = coreConfiguration;
    }

    public static ChatConfiguration create(ChatConfig coreConfiguration) {
        return new ChatConfiguration(coreConfiguration);
    }

    public ChatConfig getCoreConfiguration() {
        return coreConfiguration;
    }

    public boolean isAvailabilityCheckSkipped() {
        return false;
    }

    public ImageConfiguration getImageConfiguration() {
        return imageConfiguration;
    }
}
