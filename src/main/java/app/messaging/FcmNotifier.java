/*
 * Turns an incoming Firebase Cloud Messaging message into either an in-app deep-link hand-off or a
 * system notification. onMessageReceived picks the path from the data map and the notification
 * payload. On the notification path it stores the NotificationManager in a static field that
 * createChannel then reads, optionally downloads a large icon, and attaches a PendingIntent built
 * from the data map that opens HomeActivity.
 */
package app.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.telbeza.Lonestar.fmsports.R;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.activities.HomeActivity;

import app.util.DeepLinkHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class FcmNotifier {

    private static NotificationManager notificationManager;
    private static final String TAG = "";

    private static void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getChannelId(),
                    "FirebaseNotifications",
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("Firebase Notifications Channel");
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void onMessageReceived(RemoteMessage remoteMessage) {

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification == null ? null : notification.getTitle();
        String message = notification == null ? null : notification.getBody();

        Map<String, String> data = remoteMessage.getData();

        String displayInApp = data.get("InAppImagePortraitUrl");

        // A message carrying an in-app image URL never posts a system notification. Its data goes
        // to DeepLinkHandler only when at least one of the two link keys is present, and is
        // otherwise dropped.
        if (displayInApp != null) {
            String androidAppLink = data.get("AndroidAppLink");
            String androidLink = data.get("AndroidLink");
            if (androidAppLink != null || androidLink != null) {
                DeepLinkHandler.getInstance().handle(data);
            }
            return;
        }

        // a data-only message without an in-app part has nothing to notify
        if (notification == null) {
            return;
        }

        // Must be assigned before createChannel runs, since that method reads this static field.
        notificationManager = (NotificationManager) StandaloneApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is built from the package name, so every call targets the same
            // channel rather than adding new ones.
            createChannel();
            notificationBuilder = new Notification.Builder(StandaloneApplication.getAppContext(), getChannelId());
        } else {
            notificationBuilder = new Notification.Builder(StandaloneApplication.getAppContext());
        }

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);

        bigTextStyle.bigText(message);

        Bitmap bitmap = null;

        // The notification payload is known to be non-null here because of the earlier return.
        if (remoteMessage.getNotification().getImageUrl() != null) {
            String imgUrl = remoteMessage.getNotification().getImageUrl().toString();
            // Blocks the calling thread on a network fetch. A failed download leaves the bitmap
            // null, and the notification is posted without a large icon.
            bitmap = downloadBitmap(imgUrl);
        }

        notificationBuilder
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setSmallIcon(R.drawable.home_logo)
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(buildContentIntent(data))
                .setLargeIcon(bitmap);

        // With the fixed id 0, each new notification replaces the one this app is still showing
        // under that id.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Any exception, including a malformed URL or an I/O failure, returns null instead of
     * propagating. BitmapFactory also returns null for data it cannot decode.
     */
    private static Bitmap downloadBitmap(final String url) {
        Bitmap bitmap = null;
        try {
            URL imgUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imgUrl
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    private static String getChannelId() {
        String pkg = StandaloneApplication.getAppContext().getPackageName();
        return pkg + "_FirebaseNotifications";
    }

    private static PendingIntent buildContentIntent(Map<String, String> data) {

        Intent intent = new Intent(StandaloneApplication.getAppContext(), HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity at the top of its task and
        // delivers the intent to it, instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // put message data in extras, its links under the keys HomeActivity reads

        if (data != null && !data.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                intent.putExtra(DeepLinkHandler.extraKey(next.getKey()), next.getValue());
                Log.d(TAG, next.getKey() + "  " + next.getValue());
            }
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means the extras of the newest message overwrite
        // those of any earlier pending intent for HomeActivity. FLAG_IMMUTABLE stops other apps
        // from altering the intent.
        return PendingIntent.getActivity(StandaloneApplication.getAppContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
