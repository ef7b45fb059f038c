/*
 * Stand-in for the chat SDK's retained chat state, which can't be had here (compiled with the app: it is
 * built with the app's ChatController). It is what a feed screen keeps of its chat across the
 * screen's own lifetime: the controller (the activity tracker it is given is the controller's own).
 */
package unnamed;

public class ChatRetainedState {

    private final ChatController controller;

    private ChatRetainedState(ChatRetainedStateBuilder builder) {
        controller = builder.controller;
    }

    public ChatController getController() {
        return controller;
    }

    public static class ChatRetainedStateBuilder {
        private ChatController controller;

        public ChatRetainedStateBuilder setActivityTracker(ActivityTracker activityTracker) {
            return this;
        }

        public ChatRetainedStateBuilder setController(ChatController controller) {
            this.controller = controller;
            return this;
        }

        public ChatRetainedState build() {
            return new ChatRetainedState(this);
        }
    }
}
