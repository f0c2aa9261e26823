package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

import com.telbeza.lonestar.models.DownloadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import helpers.EulaPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import receivers.DownloadReceiverBase;
import stubserver.StubServer;
import utils.DownloadUtils;

/**
 * Job 14: a voucher's content download sends its broadcasts, and DownloadReceiverBase turns each
 * into its callback; the stored download entity ends complete with the title.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private StubServer server;

    private final DownloadReceiverBase receiver = new DownloadReceiverBase() {
        public void onStart() { calls.add("start"); }
        public void onResume() { calls.add("resume"); }
        public void onProgress(int progress) { calls.add("progress " + progress); }
        public void onPause() { calls.add("pause"); }
        public void onCancel() { calls.add("cancel"); }
        public void onFinish() { calls.add("finish"); }
        public void onRefresh() { calls.add("refresh"); }
        public void onComplete(boolean success) { calls.add("complete " + success); }
    };

    @Before
    public void setUp() throws InterruptedException {
        server = StubServer.start();
        System.setProperty("lonestar.server", server.url());
        // The entity takes the title from the stored manifest.
        new Thread(() -> new ManifestDownloader(context).downloadMainManifest()).start();
        DataSourceTest.await(() -> ManifestDownloader.getManifestFile(context).exists());

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        for (String action : new String[]{DownloadReceiverBase.ACTION_TITLEMANIFEST_DOWNLOAD, DownloadReceiverBase.ACTION_CANCELLED,
                DownloadReceiverBase.ACTION_DOWNLOAD_PROGRESS, DownloadReceiverBase.ACTION_ZIP_PROGRESS}) {
            filter.addAction(action);
        }
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        System.clearProperty("lonestar.server");
        server.stop();
    }

    private void download(String zipPath) throws InterruptedException {
        new DownloadHelper(context).loadVoucherManifest("VOUCHER-OK", "voucher_manifest.json", zipPath);
        DataSourceTest.await(() -> !DownloadUtils.isDownloading() && !calls.isEmpty()
                && calls.get(calls.size() - 1).matches("complete.*|cancel"));
    }

    @Test
    public void voucherContentIsFetchedUnpackedAndReported() throws InterruptedException {
        download("voucher_content.zip");

        assertEquals("refresh", calls.get(0));
        assertEquals("start", calls.get(1));
        assertTrue(calls.toString(), calls.contains("progress 100") && calls.contains("finish"));
        assertEquals("complete true", calls.get(calls.size() - 1));
        DownloadEntity entity = EulaPrefs.getDownloadEntity();
        assertEquals(5, entity.getState());
        assertEquals("LS-001", entity.getTitle().getTitleId());
        assertTrue(new File(context.getFilesDir(), "vouchers/VOUCHER-OK/chapters/chapter1.html").exists());

        // The stored complete download is not fetched again; home marks it handled.
        calls.clear();
        new DownloadHelper(context).loadVoucherManifest("VOUCHER-OK", "voucher_manifest.json", "voucher_content.zip");
        assertFalse(DownloadUtils.isDownloading());
        new DownloadHelper(context).handleCompletedDownload(true);
        DataSourceTest.await(() -> !calls.isEmpty());
        assertEquals("[complete true]", calls.toString());
        assertTrue(EulaPrefs.isDownloadChecked());
    }

    @Test
    public void missingContentCancelsTheDownload() throws InterruptedException {
        download("no_such_content.zip");

        assertEquals("cancel", calls.get(calls.size() - 1));
        assertFalse(calls.contains("complete true"));
        assertNotEquals(5, EulaPrefs.getDownloadEntity().getState());
    }
}
