/*
 * Turns each message's data map into a JSON string and passes it, together with the sender, to
 * onPushMessage, which subclasses implement.
 */
package com.bratetix.firbase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

/**
 * Hands each Firebase message to the app as its sender and its data as one JSON object.
 */
public abstract class BaseFirbasemessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // An empty data map still arrives, as "{}".
        onPushMessage(remoteMessage.getFrom(), new JSONObject(remoteMessage.getData()).toString());
    }

    protected abstract void onPushMessage(String from, String payload);
}
