/*
 * Stand-in for the chat SDK's chat feed activity, which can't be had here (compiled with the app: its
 * screen, unnamed.ChatFeedScreen, is the app-side feed). It hosts the feed screen, which the chat
 * controller attaches while the activity is created; without a chat it closes.
 */
package com.salesforce.android.chat.ui.internal.chatfeed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import unnamed.ChatFeedScreen;

public class ChatFeedActivity extends AppCompatActivity {

    private ChatFeedScreen feedScreen;

    /** Made at the first call, which the controller makes while the activity is created. */
    public ChatFeedScreen getFeedScreen() {
        if (feedScreen == null) {
            feedScreen = new ChatFeedScreen(this);
        }
        return feedScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getFeedScreen().createView(getLayoutInflater());
        if (view == null) {
            finish();
        } else {
            setContentView(view);
        }
    }

    @Override
    protected void onDestroy() {
        getFeedScreen().destroyView();
        super.onDestroy();
    }
}
