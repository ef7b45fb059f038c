/*
 * Stand-in for the chat SDK's chat notification manager, which can't be had here (in the app module:
 * it is built with the app's ChatController). It keeps the controller and the notification mode
 * the controller sets (1 while a chat is started); it posts no notifications.
 */
package unnamed;

public class ChatNotificationManager {

    private final ChatController controller;
    private int mode;

    private ChatNotificationManager(ChatNotificationManagerBuilder builder) {
        controller = builder.controller;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public static class ChatNotificationManagerBuilder {
        private ChatController controller;

        public ChatNotificationManagerBuilder setController(ChatController controller) {
            this.controller = controller;
            return this;
        }

        public ChatNotificationManager build() {
            return new ChatNotificationManager(this);
        }
    }
}
