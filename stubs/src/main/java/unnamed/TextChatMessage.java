/*
 * Stand-in for the chat SDK's sent text message, which can't be had here: the visitor's text and
 * its delivery status (0 sending, 1 delivered, 2 failed, 3 changed before sending, 4 not sent for
 * privacy).
 */
package unnamed;

public class TextChatMessage {

    private final String text;
    private final int status;

    public TextChatMessage(String text, int status) {
        this.text = text;
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public int getStatus() {
        return status;
    }
}
