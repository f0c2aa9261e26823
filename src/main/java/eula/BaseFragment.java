package eula;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.telbeza.Lonestar.fmsports.R;
import com.telbeza.lonestar.activities.HomeActivity;
import com.telbeza.lonestar.activities.PurchaseActivity;

import helpers.DialogHelper;

/**
 * Base of the fragments shown in HomeActivity. The activity forwards its menu actions, connection
 * changes and download broadcasts to the fragment on top of the back stack; the callbacks do
 * nothing unless a fragment overrides them.
 */
public class BaseFragment extends Fragment {

    /**
     * Starts sign in, or the account screen when someone is already signed in. The flag is handed
     * back by the login screen and decides whether the voucher dialog follows.
     */
    public void requestSignIn(boolean askForRedeemDialog) {
        ((HomeActivity) requireActivity()).startLoginOrLink(askForRedeemDialog);
    }

    /**
     * Shows the app's name and version.
     */
    public void showAbout() {
        // Stays empty when the package lookup fails, so the dialog then shows the label without a
        // version.
        String version = "";
        try {
            version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DialogHelper.showAlert(getActivity(), getString(R.string.app_name),
                getString(R.string.about_version) + " " + version);
    }

    /**
     * Opens the purchase screen. Its result comes back to HomeActivity under request code 2.
     */
    public void showPurchase() {
        // Started from the activity, not the fragment. A fragment's own startActivityForResult
        // alters the request code, and HomeActivity would no longer see 2.
        requireActivity().startActivityForResult(new Intent(getActivity(), PurchaseActivity.class), 2);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onOffline() {
    }

    public void onOnline() {
    }

    public void onResumeRequested() {
    }

    public void onProgressUpdated(int progress) {
    }

    public void onPauseRequested() {
    }

    public void onDownloadCancelled() {
    }

    public void onLibraryChanged() {
    }

    public void onDownloadFinished() {
    }

    public void onRefreshRequested() {
    }

    /**
     * A fragment without a search of its own: back always leaves it.
     */
    public boolean isSearchActive() {
        return false;
    }

    public void closeSearch() {
    }
}
