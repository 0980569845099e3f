// Stand-in for Firebase Cloud Messaging's RemoteMessage under its obfuscated name
// com.google.firebase.messaging.a (here a_2): a() = getData.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage extends RemoteMessage {
    public RemoteMessage(Map<String, String> data) { super(data); }

    public Map<String, String> getData() { return getData(); }
}
