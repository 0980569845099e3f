package io.lorlarel.sdk.error;

// Signals an SDK error reported by the server with HTTP 424.
public class SdkException extends Exception {

    /**
     * The message is the server's own text, copied unchanged from the response body.
     */
    public SdkException(String message) {
        super(message);
    }

}
