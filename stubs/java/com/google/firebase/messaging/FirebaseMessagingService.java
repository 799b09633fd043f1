// Stand-in for Firebase's FirebaseMessagingService (firebase-messaging not served; push is not
// rebuilt). Nothing delivers messages by itself; a test (or any caller) can start the service and
// hand it a RemoteMessage or a token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
