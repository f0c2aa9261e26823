package storage;

import android.content.Context;

/**
 * The app's set-up on the device. Home calls init() when it starts; the one data directory
 * (StorageUtils.getDataDirectory, the app's files directory) is made by the system on first use,
 * so there is nothing to set up.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance(Context context) {
        return instance;
    }

    public void init() {
    }
}
