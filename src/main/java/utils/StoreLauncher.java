package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.Date;

import helpers.EulaPrefs;

/**
 * Opens store pages: the install page of the sister apps, and this app's page for a rating. The
 * store app is asked first; when no store app answers, the store's web page opens.
 */
public class StoreLauncher {

    public static void installBuzz(Activity activity) {
        openStorePage(activity, "com.telbeza.buzz");
    }

    public static void installFlashDrive(Activity activity) {
        openStorePage(activity, "com.telbeza.flashdrive");
    }

    public static void installSmlLibrary(Activity activity) {
        openStorePage(activity, "com.telbeza.android.ui");
    }

    public static void installStrack(Activity activity) {
        openStorePage(activity, "com.telbeza.strack");
    }

    // the same rule as the rating prompt: enabled, not dismissed, and due
    public static boolean shouldShowStorePrompt(Activity activity) {
        return EulaPrefs.isRatingPromptEnabled() && !EulaPrefs.isRatingDismissed()
                && DateUtils.isDue(EulaPrefs.getLastRatingPromptTime(), new Date());
    }

    // opens this app's store page to rate it; the next prompt waits a full interval
    public static void requestStoreRating(Activity activity) {
        EulaPrefs.setLastRatingPromptTime(new Date().getTime());
        openStorePage(activity, activity.getPackageName());
    }

    private static void openStorePage(Activity activity, String pkg) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
