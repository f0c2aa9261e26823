/*
 * Checks how AnalyticsTracker shapes what it hands to FirebaseAnalytics. Event parameter values
 * are cut once they pass a length limit, and user property values are trimmed and cut. Nothing is
 * logged when the useFirebase string resource reads "false". Each test calls the tracker's
 * singleton and then reads back what the analytics instance recorded. Because all tests share that
 * one recorded history, they read from the end of the list or compare counts instead of expecting
 * an empty log.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telbeza.Lonestar.fmsports.R;
import com.telbeza.lonestar.StandaloneApplication;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    /**
     * The tests never log through this instance; they only read what the tracker recorded through
     * getLoggedEvents and getUserProperties.
     */
    private final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(null);

    /**
     * new char[n] holds n '\0' characters, and replace turns each one into c, so repeat('x', 3)
     * gives "xxx" and n = 0 gives an empty string.
     */
    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void longValuesAreCutTo99Characters() {
        AnalyticsTracker.getInstance().logEvent("Viewed_License", Collections.singletonMap("date", repeat('x', 150)));
        AnalyticsTracker.getInstance().logEvent("Viewed_License", Collections.singletonMap("date", repeat('y', 100)));

        // Earlier tests may have logged to the same instance, so the two events are found by
        // counting back from the end.
        List<FirebaseAnalytics.Event> events = analytics.getLoggedEvents();
        // The second-last event carries the 150-character value and must come back as exactly 99
        // characters. The last event's 100-character value must stay whole, so 100 characters is
        // still under the cut-off.
        Bundle cut = events.get(events.size() - 2).getParams();
        assertEquals(repeat('x', 99), cut.getString("date"));
        assertEquals(repeat('y', 100), events.get(events.size() - 1).getParams().getString("date"));
    }

    @Test
    public void nothingIsLoggedUnlessUseFirebaseIsTrue() {
        Context real = RuntimeEnvironment.getApplication();
        Resources res = real.getResources();
        // These Resources are built on the real assets, display metrics and configuration, so
        // every string except useFirebase resolves as usual.
        Resources firebaseOff = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.useFirebase ? "false" : super.getString(id);
            }
        };
        // the tracker reads the setting through the application instance, which this one replaces
        new StandaloneApplication() {
            @Override
            public Context getApplicationContext() {
                // ContextWrapper sends every other call to the real application, so only
                // getResources differs.
                return new ContextWrapper(real) {
                    @Override
                    public Resources getResources() {
                        return firebaseOff;
                    }
                };
            }
        };
        // Comparing counts before and after, rather than expecting zero, keeps the check
        // independent of events that other tests logged.
        int before = analytics.getLoggedEvents().size();
        AnalyticsTracker.getInstance().logEvent("Launched_Application", Collections.singletonMap("date", "now"));
        assertEquals(before, analytics.getLoggedEvents().size());
    }

    @Test
    public void userPropertiesAreCutAt35AndTrimmed() {
        // 34 a's, a space and 5 b's make 40 characters. Cutting to 35 leaves the 34 a's and the
        // space, and the expected value has that trailing space trimmed.
        AnalyticsTracker.getInstance().setUserProperties(Collections.singletonMap("name", repeat('a', 34) + " " + repeat('b', 5)));
        assertEquals(repeat('a', 34), analytics.getUserProperties().get("name"));
        // A leading space and 35 c's make 36 characters. Expecting all 35 c's means the space is
        // trimmed before the cut; a cut first would drop one c.
        AnalyticsTracker.getInstance().setUserProperties(Collections.singletonMap("name", " " + repeat('c', 35)));
        assertEquals(repeat('c', 35), analytics.getUserProperties().get("name"));
    }
}
