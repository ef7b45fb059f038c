/*
 * Stand-in for the chat SDK's settings provider, which can't be had here: the chat UI's settings,
 * of which this stand-in has none beyond the defaults.
 */
package unnamed;

public class ChatSettingsProvider {

    private ChatSettingsProvider() {
    }

    public static class ChatSettingsProviderBuilder {
        public ChatSettingsProvider build() {
            return new ChatSettingsProvider();
        }
    }
}
