package io.lorlarel.sdk.model;

// Represents a basic response from server.
public class BaseResponse {
    /**
     * Clients switch on this body field, not the HTTP code: 200, 400, 404, 412, 424.
     */
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
