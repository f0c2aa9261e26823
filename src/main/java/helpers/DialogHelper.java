package helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's dialogs: alerts, a progress dialog, and one- and two-button dialogs that the caller
 * shows. Button listeners may be null; the button then only closes the dialog.
 */
public class DialogHelper {

    // the one progress dialog on screen, if any
    private static ProgressDialog progressDialog;

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // shows the progress dialog with the message, or hides it
    public static void showProgress(Context context, String message, boolean show) {
        // Any dialog already showing is closed first, so repeated calls never stack progress
        // dialogs.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Indeterminate and not cancelable, so the user cannot close it. It stays until
        // showProgress is called with show false.
        if (show)
            progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    /**
     * Built but not shown. The caller decides when to call show().
     */
    public static AlertDialog createDialog(Context context, String title, String message, String button,
                                           DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, listener)
                .create();
    }

    public static AlertDialog createConfirmDialog(Context context, String title, String message,
                                                  String positive, DialogInterface.OnClickListener positiveListener,
                                                  String negative, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
    }
}
