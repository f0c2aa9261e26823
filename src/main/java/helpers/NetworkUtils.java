/*
 * Tells whether the device is online by asking the system connectivity service, through the
 * application context, for the active network.
 */
package helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telbeza.lonestar.StandaloneApplication;

public class NetworkUtils {

    // true while the device has a connected network
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) StandaloneApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, and the answer is false.
        return info != null && info.isConnected();
    }
}
