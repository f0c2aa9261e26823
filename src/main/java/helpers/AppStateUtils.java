package helpers;

import android.content.Context;

public class AppStateUtils {

    /**
     * A stored copy (of the licence page) is refreshed whenever a fresh one can be fetched, that
     * is while the device is online; offline the stored copy is used.
     */
    public static boolean isRefreshRequired(Context context) {
        // Neither age nor content is checked: being connected alone means a refresh.
        return NetworkUtils.isConnected();
    }
}
