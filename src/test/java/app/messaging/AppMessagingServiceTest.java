/*
 * Feeds RemoteMessage objects straight into AppMessagingService.onMessageReceived and checks three
 * outcomes: a notification whose content intent opens HomeActivity, a direct HomeActivity start
 * for in-app messages, and stored message records once a session listener is registered and a user
 * is logged. Data map keys steer the service: InAppImagePortraitUrl selects the in-app path, and
 * AndroidLink and AndroidAppLink become the "link" and "applink" extras. The listener and the
 * session manager hold static state, so the teardown resets both after every test.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.telbeza.lonestar.activities.HomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.SessionManager;
import helpers.EulaPrefs;

/**
 * Messages through the app's messaging service: notifications, in-app links and the session that
 * stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setupService creates the service and runs its onCreate before onMessageReceived is called.
     */
    private final AppMessagingService service = Robolectric.setupService(AppMessagingService.class);

    @After
    public void endSession() {
        // Undoing this static state keeps a test that registers a listener from changing the
        // outcome of the tests after it.
        AnalyticsTracker.unregisterListener();
        SessionManager.getInstance().setEnabled(false);
    }

    private void receive(Map<String, String> data) {
        // Every message sent through this helper has the same title and body, and the first test
        // checks them on the posted notification.
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("News", "A new edition", null), data));
    }

    /**
     * Joins the values of all preferences whose key starts with "message_" in the EulaPrefs file.
     * An empty result means no message was stored, and the order of entries from getAll is
     * unspecified, so callers test with contains.
     */
    private String storedMessages() {
        StringBuilder stored = new StringBuilder();
        for (Map.Entry<String, ?> e : app.getSharedPreferences(EulaPrefs.getPreferencesName(), Context.MODE_PRIVATE).getAll().entrySet())
            if (e.getKey().startsWith("message_"))
                stored.append(e.getValue());
        return stored.toString();
    }

    @Test
    public void notificationOpensHomeWithTheMessageData() {
        Map<String, String> data = new HashMap<>();
        data.put("topic", "42");
        data.put("AndroidLink", "https://example.com/page");
        receive(data);

        // Reads the notification posted with id 0.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new edition", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent recovers the Intent inside the PendingIntent, so its target and extras
        // can be checked.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The topic entry of the data map is forwarded as an extra with the same key.
        assertEquals("42", intent.getStringExtra("topic"));
        // the link arrives under the key HomeActivity reads
        assertEquals("https://example.com/page", intent.getStringExtra("link"));
    }

    @Test
    public void inAppMessageWithLinkOpensHome() {
        Map<String, String> data = new HashMap<>();
        data.put("InAppImagePortraitUrl", "https://example.com/a.png");
        data.put("AndroidLink", "https://example.com/page");
        receive(data);

        // The in-app path starts HomeActivity directly instead of posting a notification.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/page", intent.getStringExtra("link"));
        // Only AndroidLink was sent, so no "applink" extra appears: the two data keys map to
        // separate extras.
        assertNull(intent.getStringExtra("applink"));
        // an in-app message posts no notification
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void dataOnlyMessagesNeedNoNotificationPart() {
        Map<String, String> data = new HashMap<>();
        data.put("InAppImagePortraitUrl", "https://example.com/a.png");
        data.put("AndroidAppLink", "app://topic/7");
        // A null notification part checks that a data-only message is handled.
        service.onMessageReceived(new RemoteMessage(null, data));
        // AndroidAppLink arrives on the started activity as the "applink" extra.
        assertEquals("app://topic/7", shadowOf(app).getNextStartedActivity().getStringExtra("applink"));

        // without an in-app part there is nothing to notify
        data.remove("InAppImagePortraitUrl");
        service.onMessageReceived(new RemoteMessage(null, data));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void sessionListenerStoresMessagesOnlyWhileEnabled() {
        Map<String, String> data = new HashMap<>();
        data.put("campaign", "spring");
        AnalyticsTracker.registerListener();
        // With the listener registered but no user logged, the message leaves no "message_" entry.
        receive(data);
        assertEquals("", storedMessages());

        // After logUser, the same message is stored as JSON holding the user id and the data map's
        // entries. The stored text is passed as the assertion's failure message.
        AnalyticsTracker.logUser("reader-1");
        receive(data);
        String stored = storedMessages();
        assertTrue(stored, stored.contains("\"userId\":\"reader-1\"") && stored.contains("\"campaign\":\"spring\""));
    }
}
