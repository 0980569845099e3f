/*
 * Auth reply body whose token AuthClient passes to ApiClient's interceptor.
 */
package io.lorlarel.sdk.model;

// Represents application token.
public class AppToken {
    private String token;

    public String getToken() {
        return token;
    }
}
