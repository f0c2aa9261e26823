package com.telbeza.lonestar;

import android.app.Application;
import android.content.Context;

import com.telbeza.lonestar.inapp.BillingClientLifecycle;

/**
 * The application. Its instance is kept from the constructor on, so classes that read it while
 * they load (AnalyticsTracker's static field) find it set; it also holds the one billing client
 * that every screen shares.
 */
public class StandaloneApplication extends Application {

    private static StandaloneApplication instance;

    private BillingClientLifecycle billingClientLifecycle;

    public StandaloneApplication() {
        // Set in the constructor, before onCreate; until the application exists both static
        // getters return null.
        instance = this;
    }

    public static StandaloneApplication getInstance() {
        return instance;
    }

    // the application itself is the app-wide context
    public static Context getAppContext() {
        return instance;
    }

    // made on first use, then shared by every screen
    public synchronized BillingClientLifecycle getBillingClientLifecycle() {
        // Synchronized, so screens asking at the same time still share one client.
        if (billingClientLifecycle == null)
            billingClientLifecycle = new BillingClientLifecycle(this);

        return billingClientLifecycle;
    }
}
