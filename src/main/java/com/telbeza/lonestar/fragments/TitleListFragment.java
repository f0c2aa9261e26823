package com.telbeza.lonestar.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telbeza.Lonestar.fmsports.R;
import com.telbeza.lonestar.models.DownloadEntity;

import app.ui.binding.HomeScreenBinding;
import billing.PurchaseManager;
import callbacks.DrawerCallbacks;
import eula.BaseFragment;
import eula.DataSourceProvider;
import helpers.EulaPrefs;
import service.DataSource;
import service.DownloadHelper;
import service.Title;

/**
 * The home screen: the title's name and logo, the toolbar's drawer and cart buttons and the state
 * of the title's content download. There is no content engine, so the title is the only entry.
 */
public class TitleListFragment extends BaseFragment {

    /**
     * Null between onDestroyView and the next onCreateView; a callback that can arrive then has to
     * check it, as onOnline does.
     */
    private HomeScreenBinding binding;

    public String getFragmentTag() {
        return "TitleListFragment";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = HomeScreenBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host decides which drawer the galaxy button opens.
        binding.homeToolbar.galaxy.setOnClickListener(v -> ((DrawerCallbacks) requireActivity()).openDrawer(v));
        binding.homeToolbar.imgCart.setOnClickListener(v -> showPurchase());

        showTitle();
        showDownloadState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Shows the title's name and logo once the host has its data source; until then the app name.
     * A purchased title with a user id has its logo keyed by that id, otherwise by the sample key.
     */
    private void showTitle() {
        TextView appName = binding.getRoot().findViewById(R.id.txt_app_name);
        // Set first, so the app name stays when there is no data source or no title.
        appName.setText(R.string.app_name);

        // The host activity has to implement DataSourceProvider, or this cast throws
        // ClassCastException.
        DataSource dataSource = ((DataSourceProvider) requireActivity()).getDataSource();
        if (dataSource == null) {
            return;
        }

        String host = getString(R.string.product_key_name);
        Title title = dataSource.loadTitle(host);
        if (title == null) {
            return;
        }

        appName.setText(title.getName());

        boolean purchased = PurchaseManager.getInstance(requireContext()).isPurchased();
        // The key joins the product key name and an id with a dot. For example, purchased with
        // user id "42" gives "host.42"; otherwise sample "s" gives "host.s".
        String key = purchased && EulaPrefs.getUserId() != null
                ? host + "." + EulaPrefs.getUserId()
                : host + "." + title.getSample();
        Bitmap logo = dataSource.loadLogo(title.getTitleId(), key, purchased);
        if (logo != null) {
            binding.imgTitleLogo.setImageBitmap(logo);
        }
    }

    /**
     * The downloaded label shows only once the stored download is complete.
     */
    private void showDownloadState() {
        DownloadEntity entity = EulaPrefs.getDownloadEntity();
        // No stored entity counts as not downloaded.
        boolean downloaded = entity != null && entity.getState() == DownloadHelper.STATE_COMPLETE;
        binding.txtDownloaded.setVisibility(downloaded ? View.VISIBLE : View.GONE);
    }

    private void hideProgress() {
        binding.progressBarDownload.setVisibility(View.GONE);
        binding.txtProgressBarText.setVisibility(View.GONE);
        // Re-checks the stored state, so the downloaded label returns only if the download is
        // complete.
        showDownloadState();
    }

    /**
     * The connection can come up before the view exists; the view then shows the title itself.
     */
    @Override
    public void onOnline() {
        if (binding != null) {
            showTitle();
        }
    }

    @Override
    public void onProgressUpdated(int progress) {
        // The downloaded label is hidden while progress shows, and hideProgress decides whether it
        // returns.
        binding.txtDownloaded.setVisibility(View.GONE);
        binding.progressBarDownload.setVisibility(View.VISIBLE);
        binding.progressBarDownload.setProgress(progress);
        binding.txtProgressBarText.setVisibility(View.VISIBLE);
        // A progress of 42 reads "42%".
        binding.txtProgressBarText.setText(progress + "%");
    }

    @Override
    public void onDownloadFinished() {
        hideProgress();
    }

    @Override
    public void onDownloadCancelled() {
        hideProgress();
    }

    @Override
    public void onLibraryChanged() {
        showTitle();
    }

    @Override
    public void onRefreshRequested() {
        showTitle();
        showDownloadState();
    }
}
