package app.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.session.SessionManager;

/**
 * The app's messaging service: each message is notified (or, for an in-app message, its link
 * opened) and handed to the messaging session.
 */
public class AppMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The notifier runs first, so a message the disabled session drops still shows its
        // notification.
        FcmNotifier.onMessageReceived(message);
        SessionManager.getInstance().onMessageReceived(message);
    }
}
