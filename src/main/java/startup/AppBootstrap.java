package startup;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppBootstrap {

    /**
     * Start-up work that needs the Application: starts the analytics library for the app before
     * Home logs its first event.
     */
    public static void init(Application application) {
        FirebaseAnalytics.getInstance(application);
    }
}
