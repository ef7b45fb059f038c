/*
 * Stand-in for the chat SDK's chat instance (a live session with an agent, see stubs.chat.LiveAgent),
 * which can't be had here. It keeps the session's feed: the visitor's messages, delivered while the
 * session is live and failed once it has ended, and the agent's messages, which come only from the
 * agent's side (LiveAgent.agentSays): nothing is answered on its own. Listeners hear of each change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ChatInstance {

    public interface FeedListener {
        void onFeedChanged(ChatInstance instance);
    }

    private final List<Object> feed = new ArrayList<>();
    private final CopyOnWriteArraySet<FeedListener> listeners = new CopyOnWriteArraySet<>();
    private boolean ended;

    /** The visitor's text messages and the agent's messages, oldest first. */
    public List<Object> getFeed() {
        return Collections.unmodifiableList(feed);
    }

    public TextChatMessage sendMessage(String text) {
        TextChatMessage message = new TextChatMessage(text, ended ? 2 : 1);
        feed.add(message);
        notifyListeners();
        return message;
    }

    /** A message from the agent; an ended session takes none. */
    public void receive(String text) {
        if (!ended) {
            feed.add(new AgentMessage(text));
            notifyListeners();
        }
    }

    public void end() {
        if (!ended) {
            ended = true;
            notifyListeners();
        }
    }

    public boolean isEnded() {
        return ended;
    }

    /** No photos are sent in the stand-in chat, so the delegate is not kept. */
    public void setImageDelegate(ChatImageDelegate imageDelegate) {
    }

    public void addFeedListener(FeedListener listener) {
        listeners.add(listener);
    }

    public void removeFeedListener(FeedListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (FeedListener listener : listeners) {
            listener.onFeedChanged(this);
        }
    }
}
