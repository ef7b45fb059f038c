/*
 * Stand-in for the chat SDK's retained chat state, which can't be had here (compiled with the app: it is
 * built with the app's ChatController). It is what a feed screen keeps of its chat across the
 * screen's own lifetime: the controller and its activity tracker.
 */
package unnamed;

public class ChatRetainedState {

    private final ChatController controller;
    private final ActivityTracker activityTracker;

    private ChatRetainedState(ChatRetainedStateBuilder builder) {
        controller = builder.controller;
        activityTracker = builder.activityTracker;
    }

    public ChatController getController() {
        return controller;
    }

    public static class ChatRetainedStateBuilder {
        private ChatController controller;
        private ActivityTracker activityTracker;

        public ChatRetainedStateBuilder setActivityTracker(ActivityTracker activityTracker) {
            this.activityTracker = activityTracker;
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
