/*
 * Stand-in for the chat SDK's bridge module, which can't be had here (compiled with the app: it is built
 * with the app's ChatController). The stand-in chat has no SDK events to bridge, so it keeps neither
 * the controller nor the chat instance.
 */
package unnamed;

public class ChatBridgeModule {

    public void setChatInstance(ChatInstance chatInstance) {
    }

    public static class ChatBridgeModuleBuilder {

        public ChatBridgeModuleBuilder setController(ChatController controller) {
            return this;
        }

        public ChatBridgeModule build() {
            return new ChatBridgeModule();
        }
    }
}
