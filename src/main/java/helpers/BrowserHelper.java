package helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserHelper {

    // opens the URL in the app that views it (the browser)
    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
