/*
 * Stand-in for the chat SDK's chat client, which can't be had here (compiled with the app: its answers
 * are the app's Promise). It asks the chat service (stubs.chat.LiveAgent) whether agents are
 * available for a configuration and opens the chat instance, one live at a time.
 */
package unnamed;

import android.content.Context;

import stubs.chat.LiveAgent;

public class ChatClient {

    private final ChatConfig config;

    private ChatClient(ChatConfig config) {
        this.config = config;
    }

    public static ChatClient create(ChatConfig config) {
        return new ChatClient(config);
    }

    /** Whether a chat instance is live (opened and not ended). */
    public static boolean hasInstance() {
        ChatInstance instance = LiveAgent.getCurrentInstance();
        return instance != null && !instance.isEnded();
    }

    public Promise<AvailabilityResponse> checkAvailability() {
        return Deferred.ofValue(LiveAgent.checkAvailability(config));
    }

    /** Fails when the service takes no chat. */
    public Promise<ChatInstance> obtainInstance(Context context) {
        try {
            return Deferred.ofValue(LiveAgent.connect(config));
        } catch (IllegalStateException e) {
            return Deferred.failed(e);
        }
    }
}
