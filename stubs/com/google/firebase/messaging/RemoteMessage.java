// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage (the served
// versions need AndroidX): a received message, as the FirebaseMessagingService stand-in builds it.
// Only the members this project's callers use (MyFirebaseMessagingService).
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
