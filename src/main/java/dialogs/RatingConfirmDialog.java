package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.telbeza.Lonestar.fmsports.R;

/**
 * Follows "rate now": rate in the store, not now, or never ask again. Never ask and rate in the
 * store close the dialog here; not now leaves closing to the subclass.
 */
public abstract class RatingConfirmDialog extends Dialog {

    public RatingConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature requested after the content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating_confirm);

        // The callback runs before dismiss, so the subclass acts while the dialog is still
        // showing.
        findViewById(R.id.btn_confirm_rate_store).setOnClickListener(v -> {
            onRateStore();
            dismiss();
        });
        findViewById(R.id.btn_not_now).setOnClickListener(v -> onNotNow());
        findViewById(R.id.btn_never_ask).setOnClickListener(v -> {
            onNeverAsk();
            dismiss();
        });
    }

    protected abstract void onNotNow();

    protected abstract void onNeverAsk();

    protected abstract void onRateStore();
}
