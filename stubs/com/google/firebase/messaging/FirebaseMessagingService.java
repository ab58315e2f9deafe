// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service that turns each delivered intent into a RemoteMessage for onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Intent work = intent == null ? null : getStartCommandIntent(intent);
        if (work != null) {
            handleIntent(work);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The intent to handle for a start, or null to drop it. */
    public Intent getStartCommandIntent(Intent intent) {
        return intent;
    }

    public void handleIntent(Intent intent) {
        // Every intent becomes a message here, whatever its action; Firebase's service also routes
        // new-token and deleted-message intents to other callbacks.
        Bundle extras = intent.getExtras();
        onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
