/*
 * Checks how HomeActivity acts on "link" and "applink" extras delivered through onNewIntent. An
 * in-app message's link, taken from the activity start the messaging service requested, opens as
 * an ACTION_VIEW of the URL. An app link whose package is missing also opens as a URL. Once that
 * package is installed with a launcher activity, the app itself is started. Each test sets up its
 * own HomeActivity against a StubServer and ends it through pause, stop and destroy.
 */
package com.telbeza.lonestar.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import app.messaging.AppMessagingService;
import stubserver.StubServer;

/**
 * Links reaching Home as "applink" / "link" extras: an installed app is launched, anything else
 * opens as a URL.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLinkTest {
    private StubServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void openHome() {
        server = StubServer.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @After
    public void close() {
        // Ends the activity's lifecycle before stopping the server it may still be calling.
        home.pause().stop().destroy();
        server.stop();
    }

    private Intent deliver(Intent intent) {
        // Clearing first makes the returned intent the one caused by this delivery, not one queued
        // during setup.
        shadowOf(home.get()).clearNextStartedActivities();
        // newIntent passes the intent to the running activity's onNewIntent.
        home.newIntent(intent);
        return shadowOf(home.get()).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheNamedAppOrTheUrl() {
        // an in-app message's link, through the messaging service
        Robolectric.setupService(AppMessagingService.class).onMessageReceived(new RemoteMessage(
                new RemoteMessage.Notification("Offer", "Spring sale", null),
                new HashMap<String, String>() {{
                    put("InAppImagePortraitUrl", "https://example.com/a.png");
                    put("AndroidLink", "https://example.com/sale");
                }}));
        // The intent the service started is delivered again to the existing Home, the way the
        // system would route it.
        Intent opened = deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/sale", opened.getDataString());

        // an app link to an app that is not installed opens the link itself
        String appLink = "market://details?id=com.example.reader";
        // The package named in the link is not installed yet, so Home opens the link itself.
        opened = deliver(new Intent(home.get(), HomeActivity.class).putExtra("applink", appLink));
        assertEquals(appLink, opened.getDataString());

        // once installed, the app is launched
        ShadowPackageManager pm = shadowOf(home.get().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.reader";
        // Installing the package alone is not enough. It also needs an activity with a
        // MAIN/LAUNCHER filter so the package manager can resolve something to launch.
        pm.installPackage(info);
        ComponentName main = new ComponentName("com.example.reader", "com.example.reader.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        opened = deliver(new Intent(home.get(), HomeActivity.class).putExtra("applink", appLink));
        assertEquals("com.example.reader", opened.getComponent().getPackageName());
    }
}
