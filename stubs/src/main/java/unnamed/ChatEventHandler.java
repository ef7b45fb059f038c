/*
 * Stand-in for the chat SDK's event handler, which can't be had here: it keeps the chat instance
 * whose events the chat UI follows.
 */
package unnamed;

public class ChatEventHandler {

    private ChatInstance chatInstance;

    public void setChatInstance(ChatInstance chatInstance) {
        this.chatInstance = chatInstance;
    }
}
