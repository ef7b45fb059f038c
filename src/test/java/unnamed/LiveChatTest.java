/*
 * Exercises live chat started from home's chat action against LiveAgent, whose agent availability
 * each test sets and @After resets to offline. With agents online, home starts the chat feed, and
 * a sent message plus an agent reply fill it. After the feed is left, a bubble stays over home,
 * and a long click on it offers to end the chat. With agents offline, a toast is shown instead.
 * The last test checks that ForegroundMonitor follows ActivityTracker's pause and resume
 * callbacks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.global.foodpanda.android.R;
import com.salesforce.android.chat.ui.internal.chatfeed.ChatFeedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubs.chat.LiveAgent;

/**
 * Live chat from home's chat action, over the stand-in chat service.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest extends HomeFixture {

	@Before
	public void allowTheBubble() {
		// Granting the overlay permission up front lets the chat action start the feed instead of
		// the permission screen.
		ShadowSettings.setCanDrawOverlays(true);
	}

	@After
	public void agentsOffline() {
		// LiveAgent's availability is set through a static call, so resetting it keeps one test's
		// setting out of the next.
		LiveAgent.setAgentsOnline(false);
	}

	@Test
	public void chatOpensWhenAgentsAreAvailableAndEndsFromTheBubble() throws Exception {
		LiveAgent.setAgentsOnline(true);
		openHome("ct");
		// The feed intent is read from the application's shadow, not from home's.
		Intent feedIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatFeedActivity.class.getName(), feedIntent.getComponent().getClassName());

		// Home is paused before the feed is built, as the feed takes the foreground.
		home.pause();
		ActivityController<ChatFeedActivity> feed = Robolectric.buildActivity(ChatFeedActivity.class, feedIntent).setup();
		((EditText) feed.get().findViewById(R.id.chat_feed_input)).setText("Where is my order?");
		feed.get().findViewById(R.id.chat_feed_send).performClick();
		LiveAgent.agentSays("On its way");
		RecyclerView messages = (RecyclerView) feed.get().findViewById(R.id.chat_feed_messages);
		// Two items: the customer's message and the agent's reply.
		assertEquals(2, messages.getAdapter().getItemCount());
		assertEquals(1, ((TextChatMessage) LiveAgent.getCurrentInstance().getFeed().get(0)).getStatus());

		// Leaving the feed while the chat goes on leaves the bubble over home; dismissing it asks
		// whether to end the chat.
		feed.pause();
		// The feed pauses, home resumes, and only then does the feed stop, matching the order of a
		// return to home; home, seeing the chat still going, adds the bubble.
		home.resume();
		feed.stop().destroy();
		ViewGroup content = (ViewGroup) home.get().findViewById(android.R.id.content);
		int withBubble = content.getChildCount();
		// The bubble is the last child added to the content view. Its long click queues the
		// end-session dialog, which appears once the looper idles.
		content.getChildAt(withBubble - 1).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		ChatDialogFragment dialog = (ChatDialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("chat_end_session");
		dialog.getView().findViewById(R.id.chat_end_session_positive).performClick();
		// Confirming must drop the ChatClient instance and end the agent's session.
		assertFalse(ChatClient.hasInstance());
		assertTrue(LiveAgent.getCurrentInstance().isEnded());
		home.pause();
		home.resume();
		// After a pause and resume, home has removed the bubble, leaving one child fewer.
		assertEquals(withBubble - 1, content.getChildCount());
	}

	@Test
	public void noAgentsShowsTheMessage() {
		openHome("ct");
		// With agents offline, nothing is started and the toast explains why.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("No agents are available right now.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void foregroundMeansAnActivityIsCurrent() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityTracker tracker = new ActivityTracker();
		tracker.setRootActivity(activity);
		ForegroundMonitor monitor = ForegroundMonitor.create(tracker);
		monitor.start();
		// The tracked root activity counts as current, so the monitor reports foreground once
		// started.
		assertTrue(monitor.isForeground());
		tracker.onActivityPaused(activity);
		// The pause takes effect only after the looper idles, while the resume below takes effect
		// at once.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(monitor.isForeground());
		tracker.onActivityResumed(activity);
		assertTrue(monitor.isForeground());
	}
}
