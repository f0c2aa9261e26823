package app.session;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.events.RemoteEvent;

/**
 * The messaging session of the logged user. While it is enabled, each received message goes to
 * the listeners as a RemoteEvent; disabled (before the first AnalyticsTracker.logUser) it drops them.
 */
public class SessionManager {

    private static SessionManager instance;

    /**
     * Listeners can be added or removed during dispatch without ConcurrentModificationException; a
     * running loop keeps the list it started with.
     */
    private final List<SessionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * volatile so the messaging thread sees changes made on another thread.
     */
    private volatile boolean enabled;
    private volatile String userId;

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null)
            instance = new SessionManager();

        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    // called by the messaging service for every message
    public void onMessageReceived(RemoteMessage message) {
        if (!enabled)
            return;

        // userId is read once, so every listener gets the same user for a message.
        RemoteEvent event = new RemoteEvent(userId, message);
        for (SessionListener listener : listeners)
            listener.onEvent(event);
    }
}
