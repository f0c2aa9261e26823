package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.telbeza.Lonestar.fmsports.R;

/**
 * Asks the user to rate the app. Each button hands its choice to the subclass. The buttons that
 * lead on (rate now, feedback, rate in the store) close the dialog here; remind later leaves
 * closing to the subclass.
 */
public abstract class RatingPromptDialog extends Dialog {

    public RatingPromptDialog(Context context) {
        super(context);
    }

    /**
     * The layout must hold all four button ids. findViewById returns null for a missing one and
     * onCreate then fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature requested after the content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating_prompt);

        // Each callback runs before dismiss, so the subclass acts while the dialog is still
        // showing.
        findViewById(R.id.btn_rate_now).setOnClickListener(v -> {
            onRateNow();
            dismiss();
        });
        findViewById(R.id.btn_rate_store).setOnClickListener(v -> {
            onStoreRate();
            dismiss();
        });
        findViewById(R.id.btn_send_feedback).setOnClickListener(v -> {
            onFeedback();
            dismiss();
        });
        findViewById(R.id.btn_remind_later).setOnClickListener(v -> onRemindLater());
    }

    protected abstract void onRemindLater();

    protected abstract void onRateNow();

    protected abstract void onFeedback();

    protected abstract void onStoreRate();
}
