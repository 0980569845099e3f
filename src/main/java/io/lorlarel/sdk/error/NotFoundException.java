package io.lorlarel.sdk.error;

// Signals an SDK error reported by the server with HTTP 404.
public class NotFoundException extends Exception {

    public NotFoundException(String message) {
        super(message);
    }

}
