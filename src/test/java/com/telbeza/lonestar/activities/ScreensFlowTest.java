/*
 * Walks the app's screens the way a user would against StubServer. Each test starts from
 * WelcomeActivity or from a HomeActivity with the licence already accepted. It follows each
 * started activity by building the next screen from the recorded intent, and returns results by
 * hand with receiveResult. The helpers wait while idling the main looper, check the target and
 * request code of started-for-result activities, trigger drawer menu actions and draw frames so
 * drawer animations finish. Every test runs with the robolectric.createActivityContexts property
 * set, and that property is cleared afterwards.
 */
package com.telbeza.lonestar.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;
import com.telbeza.Lonestar.fmsports.R;

import dialogs.RatingPromptDialog;
import eula.EndUserLicenseFragment;
import helpers.EulaPrefs;
import service.UserStore;
import storage.StorageUtils;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The screens as a user goes through them from the launcher, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensFlowTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        // Activities get a display, as on a device (the licence dialog sizes itself to it).
        System.setProperty("robolectric.createActivityContexts", "true");
    }

    @After
    public void stopServer() {
        // Clearing the property keeps it from reaching tests that run without it.
        System.clearProperty("robolectric.createActivityContexts");
        server.stop();
    }

    // Runs the main looper until the condition holds; network calls answer on other threads.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks the condition, then idles and sleeps 20 ms, giving up after 501 rounds, which is
        // roughly 10 seconds.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 500) fail("timed out");
            // Idling runs callbacks that network threads posted to the main looper, which is where
            // their results land.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String dialogMessage() {
        // android.R.id.message is the text view of an AlertDialog's message, read from the most
        // recently created dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        // Taking the intent removes it from the queue. The activity is then built from that very
        // intent, so its extras reach the new screen.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private static HomeActivity home() {
        // The licence is marked accepted before setup, so Home starts in the state it has after
        // the welcome flow.
        EulaPrefs.setEulaAccepted(true);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void drawerItem(HomeActivity home, int id) {
        NavigationView nav = home.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the item's action as a tap would, without the drawer being
        // opened.
        nav.getMenu().performIdentifierAction(id, 0);
    }

    // Draws frames of the window, as a device does, so that an opening or closing drawer settles.
    private static void drawFrames(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already have a size
        // from layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms advance the clock by just under one second, drawing after each step.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    @Test
    public void launcherShowsLicenceUntilAccepted_thenSampleNoticeThenHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The licence fragment is found by the tag "eula" under which the welcome screen adds it.
        EndUserLicenseFragment eula = (EndUserLicenseFragment) welcome.getSupportFragmentManager().findFragmentByTag("eula");
        Button accept = eula.requireView().findViewById(R.id.btn_accept);
        // Accept becomes enabled only after asynchronous work, so the test waits instead of
        // clicking at once.
        waitFor(accept::isEnabled);

        accept.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EulaPrefs.isEulaAccepted());
        // Accepting stores the choice and then shows the sample-content notice.
        assertTrue(dialogMessage().startsWith("The App includes sample content"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Home is started only after the notice's positive button is clicked.
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineAsksToConfirmAndKeepsTheLicenceOpen() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        EndUserLicenseFragment eula = (EndUserLicenseFragment) welcome.getSupportFragmentManager().findFragmentByTag("eula");
        Button decline = eula.requireView().findViewById(R.id.btn_decline);
        waitFor(decline::isEnabled);

        decline.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please accept License Agreement.", dialogMessage());
        assertFalse(EulaPrefs.isEulaAccepted());
        // Declining only asks for confirmation: the choice stays unaccepted and the fragment stays
        // attached.
        assertTrue(eula.isAdded());
    }

    @Test
    public void welcomeOfflineShowsTheInternetAlert() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the app's connectivity check see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EulaPrefs.setEulaAccepted(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // With no connection, sign-in shows the alert and starts no screen.
        welcome.findViewById(R.id.sign_in_button).performClick();
        assertEquals(context.getString(R.string.message_check_internet), dialogMessage());
        assertTrue(shadowOf(welcome).getNextStartedActivityForResult() == null);
    }

    @Test
    public void purchaseFromWelcomeOpensTheOptionsOfTheManifest() throws Exception {
        EulaPrefs.setEulaAccepted(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.purchase_button).performClick();
        // peek leaves the intent queued, so the next line can take it.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivityForResult() != null);

        IntentForResult started = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(PurchaseOptionsActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only create runs here, so the purchase button is tapped before the screen reaches start
        // and resume.
        ActivityController<PurchaseOptionsActivity> controller = Robolectric.buildActivity(PurchaseOptionsActivity.class, started.intent).create();
        PurchaseOptionsActivity options = controller.get();
        // Purchase before the title is reported ready gets the internet alert.
        options.findViewById(R.id.purchase_button).performClick();
        assertEquals(options.getString(R.string.message_check_internet), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // After the rest of the lifecycle, the header text and the 3 option cards are in place.
        controller.start().postCreate(null).resume().visible();
        assertEquals("Unlock Lonestar", ((TextView) options.findViewById(R.id.in_app_header)).getText().toString());
        assertEquals(3, ((RecyclerView) options.findViewById(R.id.cards_recycler_view)).getAdapter().getItemCount());

        // No store here: billing is unavailable, and its dialog closes the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // This dialog shows its text in the title, so it is read from alertTitle instead of the
        // message view.
        assertEquals(options.getString(R.string.billing_unavailable_message), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void aLicenceSentWithoutItsLengthIsStoredWhole() throws Exception {
        // The page is read from the stubs data folder, relative to the directory the tests run in.
        byte[] page = Files.readAllBytes(Paths.get("stubs", "stubserver", "data", "license_agreement.htm"));
        // Port 0 lets the system choose a free loopback port, which the test reads back below.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            boolean licence = exchange.getRequestURI().getPath().contains("/license_agreement/");
            // a length of 0 sends the body in chunks, with no Content-Length
            exchange.sendResponseHeaders(licence ? 200 : 404, licence ? 0 : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                // Only the licence path gets a body; every other path answered 404 with none.
                if (licence) out.write(page);
            }
        });
        chunked.start();
        // Points the app at the chunked server for the rest of this test.
        System.setProperty("lonestar.server", "http://127.0.0.1:" + chunked.getAddress().getPort());
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            EndUserLicenseFragment eula = (EndUserLicenseFragment) welcome.getSupportFragmentManager().findFragmentByTag("eula");
            Button accept = eula.requireView().findViewById(R.id.btn_accept);
            waitFor(accept::isEnabled);
            File stored = new File(StorageUtils.getDataDirectory(welcome), "lonestar_licenseagreement.htm");
            // The stored copy must match the served page byte for byte, so a body cut short at an
            // assumed length fails here.
            assertArrayEquals(page, Files.readAllBytes(stored.toPath()));

            // the options screen fetches it when no copy is stored
            assertTrue(stored.delete());
            PurchaseOptionsActivity options = Robolectric.buildActivity(PurchaseOptionsActivity.class).setup().get();
            options.findViewById(R.id.download_license_button).performClick();
            waitFor(() -> shadowOf(options).peekNextStartedActivity() != null);
            // The options screen passes the stored copy to the next screen as a file URL in the
            // "url" extra.
            assertEquals("file://" + stored, shadowOf(options).getNextStartedActivity().getStringExtra("url"));
            assertArrayEquals(page, Files.readAllBytes(stored.toPath()));
        } finally {
            chunked.stop(0);
            // Sets the property back to the StubServer's URL rather than clearing it, so later
            // requests go to that server again.
            System.setProperty("lonestar.server", server.url());
        }
    }

    @Test
    public void purchaseScreenFiltersTheCarouselAndOpensTheOptions() throws Exception {
        HomeActivity home = home();
        drawerItem(home, R.id.action_purchase);
        // The purchase screen is started for result with request code 2.
        PurchaseActivity purchase = next(home, PurchaseActivity.class, 2);
        Button buy = purchase.findViewById(R.id.btn_purchase_now);
        // The button shows the purchase-options label only after the screen's data has loaded.
        waitFor(() -> buy.getText().toString().equals(purchase.getString(R.string.label_purchase_options_btn)));

        RecyclerView carousel = purchase.findViewById(R.id.carousel_recycler_view);
        assertEquals(3, carousel.getAdapter().getItemCount());
        // The filter button opens the search box. Setting the query "Yearly" without submitting
        // narrows the carousel from 3 items to 1.
        purchase.findViewById(R.id.btn_filter).performClick();
        ((androidx.appcompat.widget.SearchView) purchase.findViewById(R.id.carousel_search)).setQuery("Yearly", false);
        waitFor(() -> carousel.getAdapter().getItemCount() == 1);

        buy.performClick();
        // The options screen is also started with request code 2.
        next(purchase, PurchaseOptionsActivity.class, 2);
    }

    @Test
    public void signInShowsTheEmailInTheDrawer_signOutClearsIt() throws Exception {
        HomeActivity home = home();
        TextView user = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.txt_user);
        drawerItem(home, R.id.action_signinout);
        // peek keeps the intent for receiveResult later, since next consumes the queued start.
        IntentForResult loginIntent = shadowOf(home).peekNextStartedActivityForResult();
        LoginActivity login = next(home, LoginActivity.class, 7);
        EditText email = login.findViewById(R.id.input_email);
        EditText password = login.findViewById(R.id.input_password);
        TextView message = login.findViewById(R.id.txt_login_message);

        // An empty field is refused before any request.
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(login.getString(R.string.msg_enter_email_password), message.getText().toString());
        // No request reached the login endpoint.
        assertTrue(server.received("groups.service.example/api/login/").isEmpty());

        email.setText("reader@example.com");
        password.setText("wrong");
        login.findViewById(R.id.btn_sign_in).performClick();
        // A wrong password gets the default failure text once the server answers.
        waitFor(() -> message.getText().toString().equals(login.getString(R.string.default_login_failure_msg)));

        password.setText("secret1");
        login.findViewById(R.id.btn_sign_in).performClick();
        // Login finishes on success, and its result intent is handed to Home by hand, since
        // nothing delivers it here on its own.
        waitFor(login::isFinishing);
        shadowOf(home).receiveResult(loginIntent.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals("reader@example.com", user.getText().toString());
        assertEquals("1001", EulaPrefs.getUserId());
        // The signed-in user's id and first name are stored.
        assertEquals("Rita", UserStore.getUser(home).getFirstName());

        // Once signed in, the same drawer item opens the account link screen with request code 1.
        drawerItem(home, R.id.action_signinout);
        IntentForResult linkIntent = shadowOf(home).peekNextStartedActivityForResult();
        SkyscapeAccountLinkActivity link = next(home, SkyscapeAccountLinkActivity.class, 1);
        assertEquals("reader@example.com", ((TextView) link.findViewById(R.id.txt_account_email)).getText().toString());
        link.findViewById(R.id.btn_sign_out).performClick();
        shadowOf(home).receiveResult(linkIntent.intent, Activity.RESULT_OK, shadowOf(link).getResultIntent());
        assertEquals(home.getString(R.string.label_anonymous_user_settings), user.getText().toString());
        assertFalse(EulaPrefs.isSignedIn());
        // Signing out restores the anonymous label, marks the user signed out and clears the
        // stored first name.
        assertEquals(null, UserStore.getUser(home).getFirstName());
    }

    @Test
    public void buzzWithoutTheAppAsksToInstall_reportIssueGoesToEmail() {
        HomeActivity home = home();
        home.findViewById(R.id.buzz).performClick();
        // The app is not installed here, so tapping it shows this message naming the app.
        assertEquals(String.format(home.getString(R.string.app_not_installed), "Buzz"), dialogMessage());

        drawerItem(home, R.id.action_report_issue);
        Intent support = shadowOf(home).getNextStartedActivity();
        // Built from the started intent, so the screen shows the report-issue header it was opened
        // for.
        ContactSupportActivity contact = Robolectric.buildActivity(ContactSupportActivity.class, support).setup().get();
        assertEquals(home.getString(R.string.header_report_issue), ((TextView) contact.findViewById(R.id.txt_support_header)).getText().toString());
        ((EditText) contact.findViewById(R.id.input_support_message)).setText("It crashed");
        contact.findViewById(R.id.btn_send).performClick();
        Intent email = shadowOf(contact).getNextStartedActivity();
        // Sending builds an ACTION_SENDTO intent with the typed message as EXTRA_TEXT.
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("It crashed", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void galaxyButtonOpensTheSideMenuWithTheSisterApps_itsSettingsOpensTheDrawerMenu() {
        HomeActivity home = home();
        DrawerLayout drawers = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.galaxy).performClick();
        // Draws frames so the side menu's opening animation finishes before its state is checked.
        drawFrames(home);
        assertTrue(drawers.isDrawerOpen(home.findViewById(R.id.side_menu_layout)));
        assertTrue(home.findViewById(R.id.flash_drive).isShown());

        // The user fab shows settings_galaxy. Tapping it must open the navigation drawer and close
        // the side menu.
        home.findViewById(R.id.user_setting_fab).performClick();
        home.findViewById(R.id.settings_galaxy).performClick();
        drawFrames(home);
        assertTrue(drawers.isDrawerOpen(home.findViewById(R.id.navigation_view)));
        assertFalse(drawers.isDrawerOpen(home.findViewById(R.id.side_menu_layout)));
    }

    @Test
    public void aLinkHomeStartsWithOpensOnce_notAgainWhenRecreated() {
        EulaPrefs.setEulaAccepted(true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("link", "https://example.com/news");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, start).setup();
        // Home opens the link from its starting intent during setup.
        assertEquals("https://example.com/news", shadowOf(home.get()).getNextStartedActivity().getDataString());
        // recreate keeps the same starting intent, so the link opens only once if Home remembers
        // across recreation that it already did.
        home.recreate();
        assertTrue(shadowOf(home.get()).getNextStartedActivity() == null);
    }

    @Test
    public void ratingPromptShowsWhenDueAndNotOnceDismissed() {
        // A last prompt time of 0 makes the rating prompt due when Home starts.
        EulaPrefs.setLastRatingPromptTime(0);
        home();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof RatingPromptDialog && prompt.isShowing());

        // Resetting clears the recorded dialogs, so "latest" below refers only to the second Home.
        ShadowDialog.reset();
        EulaPrefs.setRatingDismissed(true);
        home();
        // Once dismissed, the rating prompt does not show: either no dialog at all or some other
        // dialog is the latest.
        assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof RatingPromptDialog));
    }
}
