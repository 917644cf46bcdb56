// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService
// (the served versions need AndroidX, which clashes with the support library here). A plain
// Service that hands a received message to onMessageReceived. Written from this project's
// subclass, MyFirebaseMessagingService.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * A message arrives as the start intent of the service, the way the push service would deliver
 * it: the extra "from" is the sender, every other extra is a data field (a String).
 */
public class FirebaseMessagingService extends Service {

    public static final String EXTRA_FROM = "from";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!EXTRA_FROM.equals(key)) {
                    data.put(key, extras.getString(key));
                }
            }
            // Called on the main thread here, while Firebase calls onMessageReceived on a
            // background thread, so slow work in a subclass blocks the UI in this stub.
            onMessageReceived(new RemoteMessage(extras.getString(EXTRA_FROM), data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
