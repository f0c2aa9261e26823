package utils;

import android.content.Context;
import android.content.Intent;

import receivers.DownloadReceiverBase;

/**
 * Whether a content download runs, and the refresh of the screens that list downloaded titles.
 */
public final class DownloadUtils {

    private static volatile boolean downloading;

    private DownloadUtils() {
    }

    public static boolean isDownloading() {
        return downloading;
    }

    /**
     * Set by service.DownloadHelper while it fetches and unpacks content.
     */
    public static void setDownloading(boolean running) {
        downloading = running;
    }

    /**
     * Asks the registered download receivers to read their titles again.
     */
    public static void refresh(Context context) {
        context.sendBroadcast(new Intent(DownloadReceiverBase.ACTION_TITLEMANIFEST_DOWNLOAD).setPackage(context.getPackageName()));
    }
}
