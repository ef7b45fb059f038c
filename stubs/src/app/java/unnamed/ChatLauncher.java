/*
 * Stand-in for the chat SDK's chat launcher, which can't be had here (compiled with the app: its answer
 * is the app's Promise). It starts a chat from an activity; the promise completes true once the chat
 * instance is ready, false when no agent takes the chat.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

public interface ChatLauncher {

    Promise<Boolean> startChat(FragmentActivity rootActivity);
}
