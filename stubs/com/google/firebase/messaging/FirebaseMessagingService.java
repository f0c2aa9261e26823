/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, from a library that no registry here
 * serves. A plain Service with the two callbacks an app overrides; nothing delivers messages to it but
 * a direct call (there is no messaging server here).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each message received. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when a new registration token is issued. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
