/*
 * Drives the title list fragment that HomeActivity holds by calling its progress and finish
 * callbacks directly, then reads the progress bar and its label back. It then clicks the cart
 * image and checks which activity was started for a result. A StubServer is started before each
 * test and stopped after it. The fragment is looked up by the tag "TitleListFragment", so
 * HomeActivity must have added it under that tag by the time setup() returns.
 */
package com.telbeza.lonestar.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbeza.Lonestar.fmsports.R;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.activities.PurchaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * Home's title list: the download callbacks HomeActivity forwards drive the progress
 * views, and the toolbar's cart button opens the purchase screen for request 2.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleListFragmentTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void progressShowsUntilFinished_cartOpensPurchase() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The cast and the requireView call below fail the test if no fragment has this tag or its
        // view has not been created yet.
        TitleListFragment fragment = (TitleListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TitleListFragment");
        View view = fragment.requireView();
        ProgressBar bar = view.findViewById(R.id.progressBar_download);
        TextView text = view.findViewById(R.id.txt_progress_bar_text);
        assertEquals(View.GONE, bar.getVisibility());

        fragment.onProgressUpdated(40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // The label shows the raw number followed by a percent sign, so a progress of 40 gives the
        // text "40%".
        assertEquals("40%", text.getText().toString());

        fragment.onDownloadFinished();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, text.getVisibility());

        view.findViewById(R.id.img_cart).performClick();
        // getNextStartedActivityForResult returns null if the click started nothing for a result,
        // so the next line would then fail with a NullPointerException rather than an assertion.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
    }
}
