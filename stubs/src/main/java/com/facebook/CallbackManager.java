/*
 * Stand-in for the Facebook SDK's callback manager, which can't be had here. The stand-in log-in
 * answers at once (see LoginManager), so no activity result ever carries a log-in.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
