package service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The one connection to the title data. It is connected once the main manifest is stored: a
 * stored manifest connects at once, a missing one is downloaded first. The listener hears the
 * outcome on the main thread.
 */
public class ConnectionManager {

    private final Context context;
    /**
     * Every outcome goes through this handler, so the listener always hears on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConnectionListener listener;
    private DataSource dataSource;
    /**
     * volatile, because the download thread writes it and the main thread reads it.
     */
    private volatile boolean connected;

    public ConnectionManager(Context context) {
        // Keeps the application context, so a manager outliving an activity does not hold on to
        // it.
        this.context = context.getApplicationContext();
    }

    /**
     * Keeps the user's e-mail in the per-user records; a user without an id is the anonymous one.
     */
    public static void storeUser(Context context, String userId, String email, String anonymousId) {
        new DataSource(context).storeUser(userId != null ? userId : anonymousId, email);
    }

    /**
     * Sets the listener and connects.
     */
    public void setListener(ConnectionListener listener) {
        this.listener = listener;

        if (ManifestDownloader.getManifestFile(context).exists()) {
            connected = true;
            // Posted, not called, so the listener hears only after setListener has returned, just
            // as after a download.
            mainHandler.post(this::notifyListener);
        } else {
            // Each call without a stored manifest starts its own download thread.
            new Thread(() -> {
                connected = new ManifestDownloader(context).downloadMainManifest();
                mainHandler.post(this::notifyListener);
            }).start();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Created on first use and reused afterwards; disconnect keeps it.
     */
    public DataSource getDataSourceInstance() {
        if (dataSource == null) {
            dataSource = new DataSource(context);
        }
        return dataSource;
    }

    /**
     * Drops the listener, so a connection still under way reports to nobody.
     */
    public void disconnect() {
        // A download still running sets connected again when it ends. It reports to whichever
        // listener is set at that moment.
        connected = false;
        listener = null;
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }
        if (connected) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }
}
