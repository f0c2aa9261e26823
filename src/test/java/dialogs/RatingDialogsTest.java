/*
 * Shows each rating dialog on a plain Activity, using anonymous subclasses that override its
 * protected callbacks so that each one appends a word to a shared StringBuilder. The test clicks
 * buttons by id and checks after each click whether the dialog is still showing. The final string
 * records the order of every callback across both dialogs. It also shows that the callbacks for
 * buttons never clicked (feedback, store, ratestore) did not run.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telbeza.Lonestar.fmsports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rating prompt and its confirm dialog: each button reports its choice; the ones
 * that lead on close their dialog, the postponing ones leave closing to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogsTest {

    /**
     * Shared by both dialogs' overrides, and each word ends in a space, so the expected string at
     * the end has a trailing space.
     */
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void buttonsCallTheirCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RatingPromptDialog prompt = new RatingPromptDialog(activity) {
            @Override protected void onRemindLater() { calls.append("later "); }
            @Override protected void onRateNow() { calls.append("rate "); }
            @Override protected void onFeedback() { calls.append("feedback "); }
            @Override protected void onStoreRate() { calls.append("store "); }
        };
        // The dialog has to be showing before the clicks, or isShowing would read false whatever
        // each button does.
        prompt.show();
        prompt.findViewById(R.id.btn_remind_later).performClick();
        // Remind-later reports its choice but leaves the dialog open, while rate-now below closes
        // it.
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_rate_now).performClick();
        assertFalse(prompt.isShowing());

        RatingConfirmDialog confirm = new RatingConfirmDialog(activity) {
            @Override protected void onNotNow() { calls.append("notnow "); }
            @Override protected void onNeverAsk() { calls.append("never "); }
            @Override protected void onRateStore() { calls.append("ratestore "); }
        };
        confirm.show();
        confirm.findViewById(R.id.btn_not_now).performClick();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_never_ask).performClick();
        assertFalse(confirm.isShowing());

        // Only the four clicked buttons appear here, in click order.
        assertEquals("later rate notnow never ", calls.toString());
    }
}
