package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.telbeza.lonestar.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The start command (README): runs the app in its host here, Robolectric, against the server
 * stand-in. It creates the application, launches the launcher activity and prints what the screen
 * shows. Not a test: its name keeps it out of the test run; `-Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        StubServer server = StubServer.start();
        // Set before the activity is built. The finally clears it so it does not carry over to
        // later runs in the same JVM.
        System.setProperty("robolectric.createActivityContexts", "true");
        try {
            ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
            WelcomeActivity activity = controller.get();
            // Network answers arrive on other threads; let the main looper take them for a while.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // getDialog() is null for a dialog fragment that has no dialog, and such fragments
                // are skipped.
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    System.out.println("== dialog " + fragment.getClass().getSimpleName());
                    print(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
                }
            }
            // Runs the rest of the lifecycle before the server stops.
            controller.pause().stop().destroy();
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
            server.stop();
        }
    }

    // Prints each shown text and button, and the page each web view loaded.
    private static void print(View view) {
        // A hidden view hides its whole subtree, so returning here skips its children too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons are TextViews too, and only clickability marks them, so a clickable plain
            // TextView also prints as [button].
            String kind = view.isClickable() ? "[button] " : "";
            System.out.println(kind + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // A web view that has loaded nothing prints as "null".
            System.out.println("[page] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children print in their order within the parent, depth first.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
