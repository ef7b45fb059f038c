/*
 * Stand-in for the chat SDK's feed presenter, which can't be had here (compiled with the app: its answer
 * is the app's Promise). Before a chat it asks the chat service (stubs.chat.LiveAgent) whether an
 * agent of the account is online.
 */
package unnamed;

import android.content.Context;

import stubs.chat.LiveAgent;

public class ChatFeedPresenter {

    private final String accountId;

    private ChatFeedPresenter(ChatFeedPresenterBuilder builder) {
        accountId = builder.accountId;
    }

    public Promise<Boolean> checkAvailability() {
        return Deferred.ofValue(LiveAgent.isOnline(accountId));
    }

    /** Only the account id is kept: the availability check needs nothing else. */
    public static class ChatFeedPresenterBuilder {
        private String accountId;

        public ChatFeedPresenterBuilder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public ChatFeedPresenterBuilder setContext(Context context) {
            return this;
        }

        public ChatFeedPresenterBuilder setIntentFactory(IntentFactory2 intentFactory) {
            return this;
        }

        public ChatFeedPresenterBuilder setActivityTracker(ActivityTracker activityTracker) {
            return this;
        }

        public ChatFeedPresenterBuilder setNotificationManager(ChatNotificationManager notificationManager) {
            return this;
        }

        public ChatFeedPresenter build() {
            return new ChatFeedPresenter(this);
        }
    }
}
