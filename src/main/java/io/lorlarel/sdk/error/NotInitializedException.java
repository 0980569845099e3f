package io.lorlarel.sdk.error;

// Signals a call on a client that was built without an authenticated AuthClient.
public class NotInitializedException extends Exception {

    public NotInitializedException() {
        super("The client is not initialized");
    }

}
