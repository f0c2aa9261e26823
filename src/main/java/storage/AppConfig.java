package storage;

import android.content.Context;

import java.io.File;

/**
 * The app's set-up on the device: init() makes sure the data directory that the app's files go
 * to exists before anything reads or writes there.
 */
public class AppConfig {

    private static AppConfig instance;

    private final Context context;

    private AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null)
            instance = new AppConfig(context);

        return instance;
    }

    public void init() {
        new File(StorageUtils.getDataDirectory(context)).mkdirs();
    }
}
