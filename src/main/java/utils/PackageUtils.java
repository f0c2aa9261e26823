package utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class PackageUtils {

    // answers already looked up, until reset
    private static final Map<String, Boolean> installed = new HashMap<>();

    public static synchronized boolean isInstalled(Context context, String pkg) {
        Boolean known = installed.get(pkg);
        if (known == null) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                known = true;
            } catch (PackageManager.NameNotFoundException e) {
                known = false;
            }
            installed.put(pkg, known);
        }
        return known;
    }

    // forgets earlier answers, so apps installed or removed since are seen
    public static synchronized void reset(Context context) {
        installed.clear();
    }
}
