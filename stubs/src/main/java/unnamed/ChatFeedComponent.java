/*
 * Stand-in for the chat SDK's feed component, which can't be had here: the parts a chat feed is made
 * with (event handler, activity tracker, context), kept together.
 */
package unnamed;

import android.content.Context;

public class ChatFeedComponent {

    private final ChatEventHandler eventHandler;
    private final ActivityTracker activityTracker;
    private final Context context;

    private ChatFeedComponent(ChatFeedComponentBuilder builder) {
        eventHandler = builder.eventHandler;
        activityTracker = builder.activityTracker;
        context = builder.context;
    }

    public static class ChatFeedComponentBuilder {
        private ChatEventHandler eventHandler;
        private ActivityTracker activityTracker;
        private Context context;

        public ChatFeedComponentBuilder setEventHandler(ChatEventHandler eventHandler) {
            this.eventHandler = eventHandler;
            return this;
        }

        public ChatFeedComponentBuilder setActivityTracker(ActivityTracker activityTracker) {
            this.activityTracker = activityTracker;
            return this;
        }

        public ChatFeedComponentBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ChatFeedComponent build() {
            return new ChatFeedComponent(this);
        }
    }
}
