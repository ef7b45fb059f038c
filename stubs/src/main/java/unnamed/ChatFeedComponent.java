/*
 * Stand-in for the chat SDK's feed component, which can't be had here: the parts a chat feed is made
 * with (event handler, activity tracker, context). The stand-in feed screen (ChatFeedScreen) needs
 * none of them, so none is kept.
 */
package unnamed;

import android.content.Context;

public class ChatFeedComponent {

    public static class ChatFeedComponentBuilder {

        public ChatFeedComponentBuilder setEventHandler(ChatEventHandler eventHandler) {
            return this;
        }

        public ChatFeedComponentBuilder setActivityTracker(ActivityTracker activityTracker) {
            return this;
        }

        public ChatFeedComponentBuilder setContext(Context context) {
            return this;
        }

        public ChatFeedComponent build() {
            return new ChatFeedComponent();
        }
    }
}
