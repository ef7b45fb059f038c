/*
 * Stand-in for the chat SDK's state tracker, which can't be had here. The stand-in chat instance
 * keeps its own state (ChatInstance.isEnded), so the tracker keeps neither the instance nor the
 * event handler.
 */
package unnamed;

public class ChatStateTracker {

    public void setChatInstance(ChatInstance chatInstance) {
    }

    public static class ChatStateTrackerBuilder {

        public ChatStateTrackerBuilder setEventHandler(ChatEventHandler eventHandler) {
            return this;
        }

        public ChatStateTracker build() {
            return new ChatStateTracker();
        }
    }
}
