/*
 * Stand-in for the chat SDK's received message, which can't be had here: a text the agent wrote.
 */
package unnamed;

public class AgentMessage {

    private final String text;

    public AgentMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
