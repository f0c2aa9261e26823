/*
 * Exercises voucher handling in HomeActivity against StubServer. Redeeming a code marks the
 * voucher purchased and downloads its content, and download-progress broadcasts show on the
 * progress bar. A redeemed voucher survives later starts whose user lookups answer with an error.
 * A voucher answer whose expiration date has passed clears the purchase and shows a dialog. The
 * tests wait with DataSourceTest.await for toasts or state set on other threads, and idle the main
 * looper for work posted there.
 */
package com.telbeza.lonestar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbeza.Lonestar.fmsports.R;

import billing.PurchaseManager;
import helpers.EulaPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import receivers.DownloadReceiverBase;
import service.DataSourceTest;
import stubserver.StubServer;
import sync.ResponseHandlerBase;
import utils.DownloadUtils;

/**
 * Home: voucher answers, voucher content and download broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeVoucherTest {

    private StubServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void startServer() {
        server = StubServer.start();
    }

    @After
    public void close() {
        home.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void redeemedVoucherIsPurchasedAndItsContentDownloads() throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class).setup();

        // A successful redeem shows this exact toast text, which is the signal to go on.
        home.get().redeemVoucher("VOUCHER-OK");
        DataSourceTest.await(() -> "Voucher VOUCHER-OK redeemed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(EulaPrefs.isVoucherPurchased());

        // The download has ended once DownloadUtils reports no download and the stored entity has
        // a title; the test then checks the state the entity was left in.
        DataSourceTest.await(() -> !DownloadUtils.isDownloading() && EulaPrefs.getDownloadEntity().getTitle() != null);
        assertEquals(5, EulaPrefs.getDownloadEntity().getState());

        // setPackage limits the broadcast to this app. A progress value of 40 must both show the
        // bar and set it to 40.
        home.get().sendBroadcast(new Intent(DownloadReceiverBase.ACTION_DOWNLOAD_PROGRESS)
                .putExtra(DownloadReceiverBase.EXTRA_PROGRESS, 40).setPackage(home.get().getPackageName()));
        // The receiver runs on the main looper, so idling lets it update the bar before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar bar = home.get().findViewById(R.id.progressBar_download);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
    }

    @Test
    public void redeemedVoucherStaysPaidWithItsProductAcrossRestarts() throws InterruptedException {
        // The user is set before Home starts, so every lookup query begins with this user id.
        EulaPrefs.setUser("1002", "newcomer@example.com");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().redeemVoucher("VOUCHER-OK");
        DataSourceTest.await(() -> "Voucher VOUCHER-OK redeemed".equals(ShadowToast.getTextOfLatestToast()));
        DataSourceTest.await(() -> !DownloadUtils.isDownloading());

        // Each start looks up what is assigned to the user; its error answer keeps the voucher.
        for (int start = 2; start <= 3; start++) {
            home.pause().stop().destroy();
            home = Robolectric.buildActivity(HomeActivity.class).setup();
            // The first start made one lookup, so start 2 waits for the second matching query in
            // total and start 3 for the third. The copy into a local is there because the lambda
            // needs a variable that does not change.
            int lookups = start;
            DataSourceTest.await(() -> server.received("accounts.service.example/api/voucher").stream()
                    .filter(query -> query.startsWith("voucherCode=1002&")).count() == lookups);
            Thread.sleep(200); // the answer lands just after the request
            // Runs the answer's handling, posted to the main looper, before the next restart.
            shadowOf(Looper.getMainLooper()).idle();
        }

        PurchaseManager purchases = PurchaseManager.getInstance(home.get());
        assertTrue(purchases.isPurchased());
        // Beyond staying purchased, the product id from the redeemed voucher is kept.
        assertEquals("com.telbeza.lonestar.fullaccess", purchases.getSubscriptionInfo().getProductId());
    }

    @Test
    public void expiredVoucherClearsThePurchase() {
        // Set before Home starts so there is a purchase to clear.
        EulaPrefs.setVoucherPurchased(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup();

        // dispatch hands the JSON to the response handling as if the server had sent it. The
        // expiration date in the data is already past, so the voucher counts as expired even
        // though its status reads ACTIVE.
        ResponseHandlerBase.dispatch("{\"ErrorCode\":0,\"RequestType\":\"Voucher\",\"Data\":{\"VoucherCode\":\"VOUCHER-OLD\","
                + "\"VoucherStatus\":\"ACTIVE\",\"AppProductId\":\"com.x.full\",\"FullContentExpirationDate\":\"2020-01-31T23:59:59.000Z\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(EulaPrefs.isVoucherPurchased());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(home.get().getString(R.string.msg_voucher_expired), message.getText().toString());
    }
}
