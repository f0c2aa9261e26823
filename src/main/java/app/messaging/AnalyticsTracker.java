/*
 * Sends analytics events and user properties to Firebase Analytics, cutting string values to
 * length limits, and ties session events to message storage. One static listener forwards each
 * session RemoteEvent to MessageStore. logEvent sends only when the useFirebase string resource
 * reads exactly "true".
 */
package app.messaging;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telbeza.Lonestar.fmsports.R;
import com.telbeza.lonestar.StandaloneApplication;

import app.events.RemoteEvent;

import java.util.Map;

import app.session.SessionListener;
import app.session.SessionManager;

public class AnalyticsTracker {
    // singleton logger instance
    private static AnalyticsTracker instance;
    /**
     * Resolved once at class load, so the application instance must already exist when this class
     * is first used.
     */
    private static final FirebaseAnalytics analytics = FirebaseAnalytics
                .getInstance(StandaloneApplication.getInstance().getApplicationContext());

    public static void logUser(String userId) {
        SessionManager.getInstance().setEnabled(true);
        SessionManager.getInstance().setUserId(userId);
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null)
            instance = new AnalyticsTracker();

        return instance;
    }

    private static void storeMessage(RemoteEvent message) {
        MessageStore.save(new MessagePayload(message));
    }

    /**
     * Kept in one field so that register and unregister pass the same object, because two
     * evaluations of a method reference need not be equal and removal could miss.
     */
    private static final SessionListener listener = AnalyticsTracker::storeMessage;

    public static void registerListener() {
        SessionManager.getInstance().addListener(listener);
    }

    public static void unregisterListener() {
        SessionManager.getInstance().removeListener(listener);
    }

    public void logEvent(String eventName, Map<String, String> params) {

        String enable = StandaloneApplication.getInstance().getApplicationContext().getResources().
                getString(R.string.useFirebase);

        if (enable.equals("true")){
            Bundle bundle = new Bundle();
            if (params != null){
                for (String key: params.keySet()) {
                    String val = params.get(key);
                    if (val != null) {
                        // A 150-character value becomes its first 99 characters, and values of up
                        // to 100 pass unchanged. Null values are skipped, and null params still
                        // log the event with an empty bundle.
                        if (val.length() > 100)      // trim to first 99 characters
                            val = val.substring(0, 99);
                        bundle.putString(key, val);
                    }
                }
            }
            analytics.logEvent(eventName, bundle);
        }
    }

    public void setUserProperties(Map<String, String> params){
        if (params != null){
            for (String key: params.keySet()) {
                String val = params.get(key);
                if (val != null) {
                    // A 50-character value is cut to 35 characters and then trimmed of surrounding
                    // whitespace, so the stored value may be shorter still.
                    if (val.length() > 36)     // trim answer if too long
                        val = val.substring(0, 35);
                    analytics.setUserProperty(key, val.trim());
                }
            }
        }
    }
}
