package app.messaging;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import app.events.RemoteEvent;

/**
 * A received message in the plain form MessageStore keeps as JSON: user, title, body, data and
 * the time it came, which also makes its key.
 */
public class MessagePayload {

    private final String userId;
    private final String title;
    private final String body;
    private final Map<String, String> data;
    private final long receivedAt;

    public MessagePayload(RemoteEvent event) {
        RemoteMessage message = event.getMessage();
        RemoteMessage.Notification notification = message.getNotification();

        userId = event.getUserId();
        title = notification == null ? null : notification.getTitle();
        body = notification == null ? null : notification.getBody();
        // A copy, so later changes to the message's map do not reach the stored payload.
        data = new HashMap<>(message.getData());
        // The time of arrival here, not the time of sending.
        receivedAt = System.currentTimeMillis();
    }

    // the preferences key the message is stored under
    public String getKey() {
        // Two messages in the same millisecond get the same key, so the later one replaces the
        // earlier.
        return "message_" + receivedAt;
    }
}
