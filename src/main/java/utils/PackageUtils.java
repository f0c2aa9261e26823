package utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    // asks the package manager each time, so an app installed since the last check is seen
    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Home calls this when it starts and after an account change. isInstalled keeps no answers,
     * so there is nothing to clear.
     */
    public static void reset(Context context) {
    }
}
