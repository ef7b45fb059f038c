/*
 * Stand-in for the Google Now authentication service (com.google.android.now.NowAuthService),
 * which can't be had here. Like a device without Google Now, it hands out no auth code: every
 * request answers that the service is disabled.
 */
package com.google.android.now;

import android.content.Context;

import java.io.IOException;

public class NowAuthService {

    public static String getAuthCode(Context context, String clientId)
            throws IOException, UnauthorizedException, DisabledException, TooManyRequestsException,
            HaveTokenAlreadyException {
        throw new DisabledException("Google Now is not available");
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
