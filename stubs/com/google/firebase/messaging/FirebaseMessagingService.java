// Stand-in for Firebase Cloud Messaging (not served here): the service the host delivers push messages to.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives push messages: the host starts it with an Intent whose extras hold the message.
 */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Delivers the Intent through handleIntent, then stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Hands a host Intent on: message type "deleted_messages" to onDeletedMessages, any other to
     * onMessageReceived.
     */
    public void handleIntent(Intent intent) {
        if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
            onDeletedMessages();
        } else {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * Called when the host dropped messages it could not deliver.
     */
    public void onDeletedMessages() {
    }
}
