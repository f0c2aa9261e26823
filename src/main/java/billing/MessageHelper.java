package billing;

import android.content.Context;
import android.widget.Toast;

import com.telbeza.Lonestar.fmsports.R;

import helpers.DialogHelper;

/**
 * Messages of the billing screens: errors and alerts as a dialog titled with the app's short
 * name, information as a toast.
 */
public final class MessageHelper {

    private MessageHelper() {
    }

    /**
     * showError and showAlert give the same dialog; callers pick one by meaning only.
     */
    public static void showError(Context context, String message) {
        showAlert(context, message);
    }

    public static void showInfo(Context context, String message) {
        // A long toast, which needs no dialog-capable context.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showAlert(Context context, String message) {
        DialogHelper.showAlert(context, context.getString(R.string.shortName), message);
    }
}
