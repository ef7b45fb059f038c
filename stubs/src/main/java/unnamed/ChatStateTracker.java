/*
 * Stand-in for the chat SDK's state tracker, which can't be had here: it keeps the chat instance it
 * follows and the event handler it shares with the chat UI.
 */
package unnamed;

public class ChatStateTracker {

    private final ChatEventHandler eventHandler;
    private ChatInstance chatInstance;

    private ChatStateTracker(ChatStateTrackerBuilder builder) {
        eventHandler = builder.eventHandler;
    }

    public void setChatInstance(ChatInstance chatInstance) {
        this.chatInstance = chatInstance;
    }

    public static class ChatStateTrackerBuilder {
        private ChatEventHandler eventHandler;

        public ChatStateTrackerBuilder setEventHandler(ChatEventHandler eventHandler) {
            this.eventHandler = eventHandler;
            return this;
        }

        public ChatStateTracker build() {
            return new ChatStateTracker(this);
        }
    }
}
