/*
 * Stand-in for the chat SDK's UI session, which can't be had here (compiled with the app: it drives the
 * app's ChatController, Minimizer and ChatDialogFragment). Once the session has its chat instance it
 * opens the feed. While the chat goes on, a feed screen that closes leaves the minimized bubble over
 * the app's screens: a tap brings the feed back; dismissing the bubble asks with the end-session
 * dialog whether to end the chat.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.salesforce.android.chat.ui.internal.chatfeed.ChatFeedActivity;

public class ChatSession2 implements MinimizedViewCallback, ActivityTracker.ActivityDestroyListener {

    private final ChatController controller;
    private final ActivityTracker activityTracker;
    private final Minimizer minimizer;
    private ChatInstance chatInstance;

    private ChatSession2(ChatSession2Builder builder) {
        controller = builder.controller;
        activityTracker = builder.activityTracker;
        minimizer = new Minimizer.MinimizerBuilder()
                .setActivityTracker(activityTracker)
                .setCallback(this)
                .addBlacklistedActivity(ChatFeedActivity.class)
                .build();
    }

    public void setRootActivity(FragmentActivity rootActivity) {
        minimizer.setActivity(rootActivity);
    }

    public void setChatInstance(ChatInstance chatInstance) {
        this.chatInstance = chatInstance;
        activityTracker.addDestroyListener(this);
        controller.openChatFeed();
    }

    public ChatInstance getChatInstance() {
        return chatInstance;
    }

    /**
     * Asks over the activity whether to end the chat; its positive button ends it.
     */
    public void confirmEnd(FragmentActivity activity) {
        ChatDialogFragment dialog = new ChatDialogFragment.ChatDialogFragmentBuilder()
                .setDialogType(1)
                .setChatController(controller)
                .build();
        dialog.getPresenter().setBinderListener(new DialogViewBinder.BinderReadyListener() {
            @Override
            public void onBinderReady(DialogViewBinder binder) {
                ((EndSessionDialogBinder) binder).setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        end();
                    }
                });
            }
        });
        dialog.getPresenter().show(activity, "chat_end_session");
    }

    private void end() {
        activityTracker.removeDestroyListener(this);
        minimizer.destroy();
        controller.endChat();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof ChatFeedActivity && !activity.isChangingConfigurations() && !chatInstance.isEnded()) {
            minimizer.show();
        }
    }

    @Override
    public void onMinimize() {
        // Nothing to keep: the feed is read again from the chat instance when it reopens.
    }

    @Override
    public void populate(ViewGroup container, Activity activity) {
        TextView label = new TextView(activity);
        label.setText(R.string.NEXTGEN_LIVE_CHAT);
        label.setTextColor(activity.getResources().getColor(R.color.white));
        label.setBackgroundResource(R.color.color_primary);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.padding_16);
        label.setPadding(padding, padding, padding, padding);
        container.addView(label);
    }

    @Override
    public void onRestore(Context context) {
        minimizer.destroy();
        controller.openChatFeed();
    }

    @Override
    public void dismiss() {
        Activity current = activityTracker.getCurrentActivity();
        if (current instanceof FragmentActivity) {
            confirmEnd((FragmentActivity) current);
        }
    }

    @Override
    public void onPositionChanged(Position position) {
        // The bubble's manager keeps its position; it is not kept beyond the session.
    }

    /** Only the controller and its activity tracker are kept: the session needs nothing else. */
    public static class ChatSession2Builder {
        private ChatController controller;
        private ActivityTracker activityTracker;

        public ChatSession2Builder setController(ChatController controller) {
            this.controller = controller;
            return this;
        }

        public ChatSession2Builder setConfiguration(ChatConfiguration configuration) {
            return this;
        }

        public ChatSession2Builder setActivityTracker(ActivityTracker activityTracker) {
            this.activityTracker = activityTracker;
            return this;
        }

        public ChatSession2Builder setRetainedState(ChatRetainedState retainedState) {
            return this;
        }

        public ChatSession2Builder setSettings(ChatSettingsProvider settings) {
            return this;
        }

        public ChatSession2Builder setNotificationManager(ChatNotificationManager notificationManager) {
            return this;
        }

        public ChatSession2 build() {
            return new ChatSession2(this);
        }
    }
}
