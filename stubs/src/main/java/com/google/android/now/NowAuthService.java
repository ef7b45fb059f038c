/*
 * Stand-in for the Google Now authentication service (com.google.android.now.NowAuthService),
 * which can't be had here. Like a device without Google Now, a request answers that the service is
 * disabled, unless a test's own call has handed it a code with answerNextAuthCodeWith: then the
 * next request gets that code.
 */
package com.google.android.now;

import android.content.Context;

import java.io.IOException;

public class NowAuthService {

    private static String nextCode;

    /** For tests: the next request for an auth code gets this one. */
    public static synchronized void answerNextAuthCodeWith(String code) {
        nextCode = code;
    }

    public static synchronized String getAuthCode(Context context, String clientId)
            throws IOException, UnauthorizedException, DisabledException, TooManyRequestsException,
            HaveTokenAlreadyException {
        String code = nextCode;
        nextCode = null;
        if (code == null) {
            // No other declared exception is ever thrown by this stub.
            throw new DisabledException("Google Now is not available");
        }
        return code;
    }

    public static class UnauthorizedException extends Exception {
        public UnauthorizedException(String message) {
            super(message);
        }
    }

    public static class DisabledException extends Exception {
        public DisabledException(String message) {
            super(message);
        }
    }

    public static class TooManyRequestsException extends Exception {
        public TooManyRequestsException(String message) {
            super(message);
        }
    }

    public static class HaveTokenAlreadyException extends Exception {
        private final String accessToken;

        public HaveTokenAlreadyException(String accessToken) {
            super("A token was already issued");
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
