/*
 * Stand-in for the chat SDK's bridge module, which can't be had here (compiled with the app: it is built
 * with the app's ChatController). It keeps the controller and the chat instance it bridges.
 */
package unnamed;

public class ChatBridgeModule {

    private final ChatController controller;
    private ChatInstance chatInstance;

    private ChatBridgeModule(ChatBridgeModuleBuilder builder) {
        controller = builder.controller;
    }

    public void setChatInstance(ChatInstance chatInstance) {
        this.chatInstance = chatInstance;
    }

    public static class ChatBridgeModuleBuilder {
        private ChatController controller;

        public ChatBridgeModuleBuilder setController(ChatController controller) {
            this.controller = controller;
            return this;
        }

        public ChatBridgeModule build() {
            return new ChatBridgeModule(this);
        }
    }
}
