package app.session;

import app.events.RemoteEvent;

// told of each message the session receives
public interface SessionListener {
    /**
     * Called in turn with the other listeners, on the thread that received the message.
     */
    void onEvent(RemoteEvent event);
}
