package storage;

import android.content.Context;

public class StorageUtils {

    // the one directory the app keeps its files in (purchase information, user data, licence page)
    public static String getDataDirectory(Context context) {
        return context.getFilesDir().getPath();
    }
}
