/*
 * Stand-in for the Facebook SDK's log-in manager, which can't be had here (a sign-in service). A
 * log-in answers cancelled, unless a test's own call has handed it a token with
 * answerNextLogInWith: then the registered callback gets that token as a successful log-in.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static String nextToken;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** For tests: the next log-in succeeds with this token. */
    public static void answerNextLogInWith(String token) {
        nextToken = token;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Answers before this call returns; the real manager starts a log-in activity and answers
     * later.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String token = nextToken;
        nextToken = null;
        if (callback == null) {
            return;
        }
        if (token == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        }
    }

    /** No session is kept, so there is nothing to end. */
    public void logOut() {
    }
}
