/*
 * Runs a voucher download end to end against the StubServer and records, in order, the callbacks
 * of a DownloadReceiverBase registered for the download actions. setUp first fetches the main
 * manifest on a background thread and waits, via DataSourceTest.await, until its file exists. Each
 * test then starts one voucher load and waits until no download is running and the record ends in
 * a complete or cancel entry. It then checks that order, the stored download state and the
 * unpacked files.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import helpers.EulaPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import receivers.DownloadReceiverBase;
import stubserver.StubServer;
import utils.DownloadUtils;

/**
 * A voucher's content download sends its broadcasts, and DownloadReceiverBase turns each
 * into its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver as broadcasts arrive; onResume and onPause record nothing, so pause
     * and resume never show up in this list.
     */
    private final List<String> calls = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws InterruptedException {
        server = StubServer.start();
        new Thread(() -> new ManifestDownloader(context).downloadMainManifest()).start();
        DataSourceTest.await(() -> ManifestDownloader.getManifestFile(context).exists());

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadReceiverBase.ACTION_TITLEMANIFEST_DOWNLOAD);
        filter.addAction(DownloadReceiverBase.ACTION_CANCELLED);
        filter.addAction(DownloadReceiverBase.ACTION_DOWNLOAD_PROGRESS);
        filter.addAction(DownloadReceiverBase.ACTION_ZIP_PROGRESS);
        context.registerReceiver(new DownloadReceiverBase() {
            public void onStart() { calls.add("start"); }
            public void onResume() { }
            public void onProgress(int progress) { calls.add("progress " + progress); }
            public void onPause() { }
            public void onCancel() { calls.add("cancel"); }
            public void onFinish() { calls.add("finish"); }
            public void onRefresh() { calls.add("refresh"); }
            public void onComplete(boolean success) { calls.add("complete " + success); }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String download(String zipPath) throws InterruptedException {
        new DownloadHelper(context).loadVoucherManifest("VOUCHER-OK", "voucher_manifest.json", zipPath);
        // toString gives text such as [refresh, cancel], so the pattern requires the last entry to
        // start with complete or to be cancel. If neither happens within 10 s, the string is
        // returned as it stands and the test's own asserts fail.
        DataSourceTest.await(() -> !DownloadUtils.isDownloading() && calls.toString().matches(".*(complete.*|cancel)]"));
        return calls.toString();
    }

    @Test
    public void voucherContentIsFetchedUnpackedAndReported() throws InterruptedException {
        String reported = download("voucher_content.zip");

        // The number of progress entries between 0 and 100 may vary, so .* covers them.
        assertTrue(reported, reported.matches("\\[refresh, start, progress 0, .*progress 100, finish, complete true]"));
        assertEquals(5, EulaPrefs.getDownloadEntity().getState());
        assertEquals("LS-001", EulaPrefs.getDownloadEntity().getTitle().getTitleId());
        assertTrue(new File(context.getFilesDir(), "vouchers/VOUCHER-OK/chapters/chapter1.html").exists());
    }

    @Test
    public void missingContentCancelsTheDownload() throws InterruptedException {
        assertEquals("[refresh, cancel]", download("no_such_content.zip"));
        assertEquals(3, EulaPrefs.getDownloadEntity().getState());
    }
}
