/*
 * Stand-in for the chat SDK's chat feed screen, which can't be had here (compiled with the app: it shows
 * the feed with the app's view holders and ends the chat through the app's ChatController). It lists
 * the chat instance's messages (the visitor's with SentMessageViewHolder and SentPhotoViewHolder,
 * the agent's as plain rows), sends what is typed, and asks with the end-session dialog before the
 * chat ends. The controller hands it its retained state (and its notification manager, which posts
 * nothing) when the feed activity is created.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.salesforce.android.chat.ui.internal.chatfeed.ChatFeedActivity;

import java.util.List;

public class ChatFeedScreen implements ChatInstance.FeedListener {

    private static final int AGENT_MESSAGE = 1;

    private final Activity activity;
    private final FeedAdapter adapter = new FeedAdapter();
    private ChatRetainedState retainedState;
    private ChatInstance chatInstance;

    public ChatFeedScreen(Activity activity) {
        this.activity = activity;
    }

    public static Intent createIntent(Context context, IntentFactory2 intentFactory) {
        return intentFactory.createIntent(context, ChatFeedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void setNotificationManager(ChatNotificationManager notificationManager) {
    }

    public void setRetainedState(ChatRetainedState retainedState) {
        this.retainedState = retainedState;
    }

    /**
     * The feed of the attached chat; null when no chat attached this screen (the activity then
     * closes).
     */
    public View createView(LayoutInflater inflater) {
        if (retainedState == null) {
            return null;
        }
        chatInstance = retainedState.getController().getChatSession().getChatInstance();
        View view = inflater.inflate(R.layout.chat_feed, null);
        RecyclerView messages = (RecyclerView) view.findViewById(R.id.chat_feed_messages);
        messages.setLayoutManager(new LinearLayoutManager(activity));
        messages.setAdapter(adapter);
        final EditText input = (EditText) view.findViewById(R.id.chat_feed_input);
        view.findViewById(R.id.chat_feed_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    input.setText(null);
                    chatInstance.sendMessage(text);
                }
            }
        });
        view.findViewById(R.id.chat_feed_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retainedState.getController().getChatSession().confirmEnd((FragmentActivity) activity);
            }
        });
        chatInstance.addFeedListener(this);
        adapter.notifyDataSetChanged();
        return view;
    }

    public void destroyView() {
        if (chatInstance != null) {
            chatInstance.removeFeedListener(this);
        }
    }

    public void close() {
        activity.finish();
    }

    @Override
    public void onFeedChanged(ChatInstance instance) {
        adapter.notifyDataSetChanged();
    }

    private class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ViewHolderFactory sentMessages = new SentMessageViewHolder.SentMessageViewHolderFactory();
        private final ViewHolderFactory sentPhotos = new SentPhotoViewHolder.SentPhotoViewHolderFactory();
        private final SparseArray<ViewHolderFactory> factories = MultibindingFactory.create(
                new ViewHolderFactory[]{sentMessages, sentPhotos}, ViewHolderFactory.class);

        private List<Object> feed() {
            return chatInstance.getFeed();
        }

        @Override
        public int getItemCount() {
            return chatInstance == null ? 0 : feed().size();
        }

        @Override
        public int getItemViewType(int position) {
            Object item = feed().get(position);
            if (item instanceof TextChatMessage) {
                return sentMessages.getViewType();
            } else if (item instanceof PhotoChatMessage) {
                return sentPhotos.getViewType();
            }
            return AGENT_MESSAGE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == AGENT_MESSAGE) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.chat_message_received, parent, false)) {
                };
            }
            ViewHolderFactory factory = factories.get(viewType);
            return factory.bind(inflater.inflate(factory.getLayoutId(), parent, false)).createViewHolder();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = feed().get(position);
            if (holder instanceof ChatItemBinder) {
                ((ChatItemBinder) holder).bind(item);
            } else {
                ((TextView) holder.itemView.findViewById(R.id.chat_received_message_text)).setText(((AgentMessage) item).getText());
            }
            // The space below a message shows only after the last of a run from one side.
            if (holder instanceof FooterToggle) {
                boolean lastOfRun = position + 1 == feed().size() || getItemViewType(position + 1) == AGENT_MESSAGE;
                if (lastOfRun) {
                    ((FooterToggle) holder).showFooter();
                } else {
                    ((FooterToggle) holder).hideFooter();
                }
            }
        }
    }
}
