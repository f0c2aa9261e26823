/*
 * Runs BackupTask for a fixed SubscriptionInfo and checks both outcomes. With StubServer running,
 * the posted JSON carries the customer id and the purchase flag, and a success toast shows. With
 * the lonestar.server property pointed at a loopback port, a failure toast shows. The task
 * finishes off the test thread, so each test waits for a toast before asserting.
 */
package backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telbeza.Lonestar.fmsports.R;

import billing.SubscriptionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import service.DataSourceTest;
import stubserver.StubServer;

/**
 * The backup posts the user's data to the customer-data service and tells the result.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTaskTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private StubServer server;

    @After
    public void stopServer() {
        // Clearing the property keeps the failing address from reaching the next test.
        System.clearProperty("lonestar.server");
        if (server != null) {
            server.stop();
        }
    }

    private void backUp() throws InterruptedException {
        new BackupTask(activity, new SubscriptionInfo("1001", "reader@example.com", "com.x.full", "full", true)).execute();
        // A toast ends the task in both outcomes, so DataSourceTest.await polls until any toast
        // exists.
        DataSourceTest.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void backupPostsUserDataAndConfirms() throws InterruptedException {
        server = StubServer.start();

        backUp();

        // received returns what the stub got at that path, joined here into one string to search.
        String body = server.received("records.service.example/api/customerdata/").toString();
        assertTrue(body, body.contains("\"CustomerId\":\"1001\"") && body.contains("\"Purchased\":true"));
        assertEquals(activity.getString(R.string.msg_backup_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServiceReportsFailure() throws InterruptedException {
        // Points the task at a loopback port where the test starts no server, so the post cannot
        // connect.
        System.setProperty("lonestar.server", "http://127.0.0.1:9");

        backUp();

        assertEquals(activity.getString(R.string.msg_backup_failed), ShadowToast.getTextOfLatestToast());
    }
}
