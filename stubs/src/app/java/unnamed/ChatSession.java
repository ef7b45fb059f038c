/*
 * Stand-in for the chat SDK's chat session entry point, which can't be had here (in the app module:
 * it builds the app's ChatController). Starting it gives the launcher of a chat with the
 * configuration.
 */
package unnamed;

import android.content.Context;

public class ChatSession {

    private final ChatConfiguration configuration;

    private ChatSession(ChatConfiguration configuration) {
        this.configuration = configuration;
    }

    public static ChatSession create(ChatConfiguration configuration) {
        return new ChatSession(configuration);
    }

    public Promise<ChatLauncher> start(Context context) {
        ChatLauncher launcher = new ChatController.ChatControllerBuilder()
                .setContext(context)
                .setConfiguration(configuration)
                .build();
        return Deferred.ofValue(launcher);
    }
}
