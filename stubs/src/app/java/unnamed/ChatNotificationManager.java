/*
 * Stand-in for the chat SDK's chat notification manager, which can't be had here (in the app module:
 * it is built with the app's ChatController). It posts no notifications, so the notification mode
 * the controller sets (1 while a chat is started) changes nothing.
 */
package unnamed;

public class ChatNotificationManager {

    public void setMode(int mode) {
    }

    public static class ChatNotificationManagerBuilder {

        public ChatNotificationManagerBuilder setController(ChatController controller) {
            return this;
        }

        public ChatNotificationManager build() {
            return new ChatNotificationManager();
        }
    }
}
