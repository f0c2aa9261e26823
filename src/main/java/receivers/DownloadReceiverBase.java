/*
 * Routes each received broadcast, by its action, to one abstract callback that a subclass
 * implements, and ignores any other action. The constants are the action and extra strings that
 * senders must use for a broadcast to reach a callback. Download progress and unpacking progress
 * both feed onProgress, and only their boundary values add onStart or onFinish.
 */
package receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the content download broadcasts into callbacks. The progress actions carry the percentage
 * in the extra "progress": a download reporting 0 has just started, and unpacking at 100 has
 * finished. The completion carries "success" (true when absent).
 */
public abstract class DownloadReceiverBase extends BroadcastReceiver {

    public static final String ACTION_TITLEMANIFEST_DOWNLOAD = "com.telbeza.lonestar.action.TITLEMANIFEST_DOWNLOAD";
    public static final String ACTION_PAUSED = "com.telbeza.lonestar.action.PAUSED";
    public static final String ACTION_RESUMED = "com.telbeza.lonestar.action.RESUMED";
    public static final String ACTION_CANCELLED = "com.telbeza.lonestar.action.CANCELLED";
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.telbeza.lonestar.action.DOWNLOAD_PROGRESS";
    public static final String ACTION_ZIP_PROGRESS = "com.telbeza.lonestar.action.ZIP_PROGRESS";
    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_SUCCESS = "success";

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onProgress(int progress);

    public abstract void onPause();

    public abstract void onCancel();

    public abstract void onFinish();

    /**
     * A title manifest arrived, so the list of titles is read again.
     */
    public abstract void onRefresh();

    public abstract void onComplete(boolean success);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The extra is read for every action, and a missing extra reads as 0, so a download
        // progress broadcast without it counts as a start.
        int progress = intent.getIntExtra(EXTRA_PROGRESS, 0);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // This is the system download manager's completion action, and a broadcast without the
            // extra counts as a success.
            onComplete(intent.getBooleanExtra(EXTRA_SUCCESS, true));
        } else if (ACTION_TITLEMANIFEST_DOWNLOAD.equals(action)) {
            onRefresh();
        } else if (ACTION_PAUSED.equals(action)) {
            onPause();
        } else if (ACTION_RESUMED.equals(action)) {
            onResume();
        } else if (ACTION_CANCELLED.equals(action)) {
            onCancel();
        } else if (ACTION_DOWNLOAD_PROGRESS.equals(action)) {
            // The start comes first, so a subclass sees onStart and then onProgress(0).
            if (progress == 0) {
                onStart();
            }
            onProgress(progress);
        } else if (ACTION_ZIP_PROGRESS.equals(action)) {
            onProgress(progress);
            // Here the finish follows, so onProgress(100) arrives before onFinish.
            if (progress == 100) {
                onFinish();
            }
        }
    }
}
