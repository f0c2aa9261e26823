package app.events;

import com.google.firebase.messaging.RemoteMessage;

/**
 * A message the session received, with the user the session was for.
 */
public class RemoteEvent {

    /**
     * The session's user when the message arrived; null if no user was ever set.
     */
    private final String userId;
    private final RemoteMessage message;

    public RemoteEvent(String userId, RemoteMessage message) {
        this.userId = userId;
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public RemoteMessage getMessage() {
        return message;
    }
}
