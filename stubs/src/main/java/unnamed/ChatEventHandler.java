/*
 * Stand-in for the chat SDK's event handler, which can't be had here. The stand-in chat instance
 * tells its feed listeners itself, so there are no SDK events to hand on and the instance is not
 * kept.
 */
package unnamed;

public class ChatEventHandler {

    public void setChatInstance(ChatInstance chatInstance) {
    }
}
