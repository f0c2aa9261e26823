package helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserHelper {

    // opens the URL in the app that views it (the browser)
    public static void openUrl(String url, Context context) {
        // Throws ActivityNotFoundException when no installed app can view the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
