package io.lorlarel.sdk.error;

// Signals that the app token could not be exchanged for an access token.
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }

}
