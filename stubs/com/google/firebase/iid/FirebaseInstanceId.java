// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId. The push token comes from a setting:
// setToken(String), else the system property firebase.token, else a fixed token for this device.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    /** Sets the token that getToken returns (a new registration, as Firebase would issue it). */
    public static synchronized void setToken(String newToken) { token = newToken; }

    public synchronized String getToken() {
        if (token != null) return token;
        return System.getProperty("firebase.token", "local-fcm-token");
    }
}
