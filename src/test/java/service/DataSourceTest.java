/*
 * Checks the data source in two ways. First it goes through ConnectionManager, which hands out a
 * DataSource once its listener has reported a connection. Then it builds a DataSource directly to
 * store receipts, link accounts and read a purchase file written into the app's files directory.
 * The static await helper polls a condition while idling the main looper, and DownloadHelperTest
 * uses it as well.
 */
package service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import helpers.EulaPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The title data connection fetches the manifest, the data source reads the title data from it;
 * the per-user purchase records.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by the listener and polled by await; if the connection never succeeds it stays false,
     * await gives up after its cap, and the asserts that follow fail.
     */
    private boolean connected;

    /** Runs the main looper until done, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms make the 10 s cap. The condition is checked before each round, so
        // one that is already true returns at once, and one still false after the cap returns
        // without failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void connectingDownloadsManifestAndTitleDataIsRead() throws Exception {
        StubServer server = StubServer.start();
        ConnectionManager manager = new ConnectionManager(context);
        try {
            manager.setListener(new ConnectionListener() {
                public void onConnected() { connected = true; }
                public void onDisconnected() { }
            });
            // The server is stopped straight after the connection, so everything read below must
            // come from what the connection already fetched and stored.
            await(() -> connected);
        } finally {
            server.stop();
        }

        DataSource source = manager.getDataSourceInstance();
        Title title = source.loadTitle("lonestar");
        assertEquals("com.telbeza.lonestar.fullaccess", title.getCurrentEditionInAppProductID());
        assertEquals("$9.99", title.getCurrentEditionInAppPrice());
        assertEquals("LS-001", EulaPrefs.getTitleId());
        assertEquals("[sub.month, sub.year]", source.getSubscriptionList().toString());
        assertEquals(1, source.getSkuList().size());
        assertEquals("subs", source.getInAppTitle().getInAppSubscriptions().get(1).getType());
        assertEquals(3, source.getCarouselProducts().length);
        assertNotNull(source.loadLogo(title.getTitleId(), "lonestar.sample", false));
    }

    @Test
    public void purchaseRecordsFollowReceiptsVouchersAndLinks() throws IOException {
        DataSource source = new DataSource(context);
        EulaPrefs.setUser("1001", "reader@example.com");
        // A DataSource built directly, with no connection made, starts with an empty SKU list.
        assertEquals(0, source.getSkuList().size());

        // A stored receipt counts only when its IsVerified is true, and storing again for the same
        // user replaces the earlier one.
        source.storeReceipt("1001", "{\"IsVerified\":false}");
        assertFalse(source.isPurchased("1001"));
        source.storeReceipt("1001", "{\"IsVerified\":true}");
        assertTrue(source.isPurchased("1001"));
        // After linking 1001 to 2002, 2002 reads back 1001's receipt.
        source.updateLinkedAccount("1001", "2002", true);
        assertEquals("{\"IsVerified\":true}", source.readStoredReceipt("2002"));

        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "purchaseInformation.json"))) {
            writer.write("{\"ErrorCode\":0,\"RequestType\":\"Voucher\",\"Data\":{\"AppProductId\":\"com.x.full\"}}");
        }
        // A voucher answer gives back its product id together with its last dot-separated part, so
        // com.x.full gives full, while its serial details stay null.
        assertArrayEquals(new String[]{"com.x.full", "full"}, source.getVoucherDetails("1001"));
        assertArrayEquals(new String[]{null, null}, source.getSerialDetails("1001"));
        // The answer belongs to the signed-in user only.
        assertFalse(source.isPurchased("3003"));
    }
}
