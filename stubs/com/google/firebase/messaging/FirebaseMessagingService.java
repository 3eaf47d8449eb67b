// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (the served firebase-messaging needs
// Google's servers and an initialised FirebaseApp): a plain Service whose two callbacks do nothing until
// overridden. Nothing here receives pushes; a test can call onMessageReceived / onNewToken itself.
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
