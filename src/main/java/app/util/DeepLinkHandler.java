package app.util;

import android.content.Context;
import android.content.Intent;

import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.activities.HomeActivity;

import java.util.Map;

import app.messaging.NotificationKeys;

/**
 * Opens Home with a message's links: its "AndroidAppLink" and "AndroidLink" data become the
 * "applink" and "link" extras that HomeActivity acts on.
 */
public class DeepLinkHandler {

    private static final String APP_LINK = "AndroidAppLink";
    private static final String LINK = "AndroidLink";

    private static DeepLinkHandler instance;

    /**
     * Made lazily under the class lock, so concurrent first calls still share one handler.
     */
    public static synchronized DeepLinkHandler getInstance() {
        if (instance == null)
            instance = new DeepLinkHandler();

        return instance;
    }

    // the extra a message data key goes under: links get HomeActivity's keys, the rest keep theirs
    public static String extraKey(String dataKey) {
        if (APP_LINK.equals(dataKey))
            return NotificationKeys.appLinkKey;
        if (LINK.equals(dataKey))
            return NotificationKeys.linkKey;
        return dataKey;
    }

    // an in-app message: a running Home gets the links in onNewIntent
    public void handle(Map<String, String> data) {
        Context context = StandaloneApplication.getAppContext();
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK is needed because the application context, not an activity, starts Home;
        // CLEAR_TOP with SINGLE_TOP reuses a running Home instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        for (String key : new String[]{APP_LINK, LINK}) {
            // Missing or null links are left out, so Home sees no extra at all rather than a null
            // one.
            if (data.get(key) != null)
                intent.putExtra(extraKey(key), data.get(key));
        }
        context.startActivity(intent);
    }
}
