package io.lorlarel.sdk.error;

// Signals an SDK error reported by the server with HTTP 412.
public class ConflictException extends Exception {

    public ConflictException(String message) {
        super(message);
    }

}
