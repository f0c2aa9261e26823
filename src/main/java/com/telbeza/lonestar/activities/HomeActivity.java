/*
 * Runs the main screen. It hosts the fragment back stack, the side drawers with two animated arc
 * menus, and the purchase, voucher and subscription checks. onCreate wires up billing, the
 * navigation drawer, the menu listeners and a ConnectionManager. That manager's connect and
 * disconnect callbacks refresh purchase state and tell the top fragment it is online or offline.
 * Server responses and the cached purchaseInformation.json both pass through
 * handlePurchaseResponse, which detects expiry, and the results land in EulaPrefs flags. onResume
 * and onPause start and stop the download receiver and the three sync helpers in matching pairs,
 * and the resumed flag decides whether billing view-model messages are shown.
 */
package com.telbeza.lonestar.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.telbeza.Lonestar.fmsports.R;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.fragments.HierarchicalListFragment;
import com.telbeza.lonestar.fragments.TitleListFragment;
import com.telbeza.lonestar.fragments.TopicFragment;
import com.telbeza.lonestar.inapp.BillingClientLifecycle;
import com.telbeza.lonestar.models.DownloadEntity;
import com.telbeza.lonestar.models.ReceiptApiResponse;
import com.telbeza.lonestar.repository.models.User;
import com.ogaclejapan.arclayout.ArcLayout;

import app.api.AccountApiClient;

import backup.BackupTask;

import billing.PurchaseManager;

import callbacks.DrawerCallbacks;

import databinding.ActivityHomeBinding;

import dialogs.RatingConfirmDialog;
import dialogs.RatingPromptDialog;

import androidx.appcompat.app.ActionBarDrawerToggle;

import eula.BaseFragment;
import eula.DataSourceProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import app.messaging.AnalyticsTracker;
import app.messaging.NotificationKeys;

import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.ResponseBody;

import receivers.DownloadReceiverBase;

import service.ConnectionListener;
import service.ConnectionManager;
import service.DataSource;
import service.DownloadHelper;
import service.UserStore;

import startup.AppBootstrap;

import storage.AppConfig;
import storage.FileUtils;
import storage.StorageUtils;

import sync.ResponseHandlerBase;
import sync.TimeSyncBase;
import sync.UserSyncBase;

import kotlin.Unit;

import utils.AnimationValues;
import helpers.NetworkUtils;
import helpers.BrowserHelper;
import utils.DateUtils;
import helpers.DialogHelper;
import utils.DownloadUtils;
import helpers.EulaPrefs;
import utils.PackageUtils;
import utils.StoreLauncher;

import billing.MessageHelper;
import billing.BillingViewModel;

/**
 * Serves as the DataSourceProvider through getDataSource, as the click listener for the FABs and
 * every arc menu button, and as the DrawerCallbacks target through openDrawer.
 */
public class HomeActivity extends BaseActivity implements DataSourceProvider, View.OnClickListener, DrawerCallbacks {

    private static final String TAG = HomeActivity.class.getSimpleName();

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private RelativeLayout galaxyMenuLayout;
    private RelativeLayout userMenuLayout;
    private ArcLayout galaxyArcLayout;
    private ArcLayout userArcLayout;
    /**
     * The selected flag of each FAB records whether its arc menu is open. toggleArcMenu reads that
     * flag to choose between expand and collapse.
     */
    private ImageView settingsFab;
    private ImageView userFab;
    /**
     * Broadcast receiver for download events. It is registered in onResume and unregistered in
     * onPause or after a cancel, and receiverRegistered tracks which of these happened last.
     */
    private FragmentCallbacks fragmentCallbacks;
    private TextView userNameView;
    private MenuItem signInMenuItem;
    /**
     * Set to null by the disconnect callback. After that, getDataSource returns null and onDestroy
     * skips the disconnect call.
     */
    private ConnectionManager connectionManager;
    /**
     * Holds the group name dialog so that the purchase response handler can dismiss it after a
     * voucher is redeemed, if it is still showing.
     */
    private AlertDialog messageDialog;
    /**
     * Read from a boolean resource in onCreate before setupNavigationView runs. It decides whether
     * the drawer shows the backup item or the group item, and what the group item does.
     */
    private boolean interactiveForm = false;
    /**
     * Stops the receiver from being registered twice, or unregistered while not registered, which
     * Android reports with an IllegalArgumentException.
     */
    protected boolean receiverRegistered = false;
    /**
     * Limits the store rating request made after a completed download to once per activity
     * instance.
     */
    protected boolean storeChecked = false;

    private BillingViewModel viewModel;
    private BillingClientLifecycle billingLifecycle;
    /**
     * True from the end of onResume until onPause. While it is false, showStatusMessage,
     * showErrorMessage and onDownloadsChanged do nothing.
     */
    private Boolean resumed = false;
    private AnalyticsTracker firebaseAnalytics;
    /**
     * These three helpers are started in onResume and stopped in onPause. Each one is an inner
     * subclass defined at the end of this class.
     */
    private UserSyncBase firebaseSync;
    private TimeSyncBase serverTimeSync;
    private ResponseHandlerBase purchaseHandler;
    private ActivityHomeBinding binding;

    /**
     * Observer for the view model's info message. It is skipped when the activity is not resumed,
     * so no message appears over a paused screen.
     */
    private void showStatusMessage(String message) {
        if (resumed) {
            MessageHelper.showInfo(HomeActivity.this, message);
        }
    }

    private void showErrorMessage(String message) {
        if (resumed) {
            MessageHelper.showError(HomeActivity.this, message);
        }
    }

    private static void onPurchaseFlagChanged(Boolean purchased) {
    }

    /**
     * Observer for the billing purchase list. The list argument is ignored; the view model
     * re-reads downloads, and only while the activity is resumed.
     */
    private void onDownloadsChanged(List purchases) {
        if (resumed) {
            viewModel.refreshDownloads();
        }
    }

    /**
     * Callback passed to fetchGroupDetails in refreshPurchases. It writes the fetched user data to
     * userData.json and returns null as the Kotlin Unit result.
     */
    private Unit saveUserDataCallback(String userData) {
        writeUserDataFile(userData);
        return null;
    }

    /**
     * Observer for receipt responses. Each one is verified against the current billing purchase
     * list, and the connection manager passed along may already be null after a disconnect.
     */
    private void onReceiptReceived(ReceiptApiResponse response) {
        viewModel.verifyReceipt(response, connectionManager, (List) billingLifecycle.getPurchases().getValue());
    }

    /**
     * Runs on the background thread started in loadProductTitle, because registerVoucher waits on
     * a network response.
     */
    private void registerUser(String productKeyName, String productId) {
        registerVoucher("Register", productKeyName, productId);
    }

    /**
     * Treats the view's selected flag as the open state. A selected view collapses its menu, an
     * unselected one expands it, and the flag is flipped afterwards so it matches the new state.
     */
    private void toggleArcMenu(View view, RelativeLayout menuLayout, ArcLayout arcLayout) {

        if(view.isSelected()) {
            collapseArcMenu(view, menuLayout, arcLayout);
        } else {
            expandArcMenu(view, menuLayout, arcLayout);
        }

        view.setSelected(!view.isSelected());
    }

    /**
     * Turns raw push extras into the action keys that handleLinkIntent reads. An extra named
     * applink or link, in any letter case, sets the action type and its value on the same intent.
     * If both are present, the one visited last decides the action type. Any failure, such as a
     * null extra value, is swallowed and the intent goes unhandled.
     */
    private void handleDeepLinkExtras(Intent intent) {

        if(intent != null && intent.getExtras() != null) {

            try {

                Set<String> keys = intent.getExtras().keySet();

                for(String key : keys) {

                    String val = intent.getExtras().get(key).toString();

                    if(key.equalsIgnoreCase("applink")) {
                        intent.putExtra(NotificationKeys.actionTypeKey, NotificationKeys.appLinkKey);
                        intent.putExtra(NotificationKeys.appLinkValueKey, val);
                    } else if(key.equalsIgnoreCase("link")) {
                        intent.putExtra(NotificationKeys.actionTypeKey, NotificationKeys.linkKey);
                        intent.putExtra(NotificationKeys.linkValueKey, val);
                    }
                }

                // Called once after all keys are checked. An intent with neither key reaches
                // handleLinkIntent with no action type, so nothing happens.
                handleLinkIntent(intent);

            } catch(Exception ex) {

            }
        }
    }

    /**
     * Redeeming a group voucher needs a signed-in account. Anonymous users get a confirm dialog
     * that asks the top fragment to sign in with the redeem flag set; signed-in users go straight
     * to the group name dialog.
     */
    private void promptSignInToRedeem() {
        String userId = EulaPrefs.getUserId();

        if(userId.equals("anonymous")) {

            String title = this.getResources().getString(R.string.shortName);
            String message = this.getResources().getString(R.string.msg_sign_in_to_redeem);
            String posText = this.getResources().getString(R.string.label_continue);
            String negText = this.getResources().getString(R.string.label_cancel);

            DialogHelper.createConfirmDialog(this, title, message, posText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // getCurrentFragment returns null when the back stack is empty, so this tap
                    // relies on at least one fragment being on the stack.
                    getCurrentFragment().requestSignIn(true);
                }
            }, negText, null).show();

        } else {
            showGroupNameDialog();
        }
    }

    /**
     * Opens the support screen with a report_issue extra that holds the header text.
     * openSendFeedback does the same with a send_feedback extra.
     */
    private void openReportIssue() {
        Intent intent = new Intent(HomeActivity.this, ContactSupportActivity.class);
        intent.putExtra("report_issue", this.getResources().getString(R.string.header_report_issue));
        startActivity(intent);
    }

    /**
     * FileWriter truncates the file, so each call replaces userData.json with the latest response.
     * IO errors are only printed.
     */
    private void writeUserDataFile(String response) {
        try {

            String filePath = StorageUtils.getDataDirectory(getApplicationContext()) + File.separator + "userData.json";
            File file = new File(filePath);

            if(!file.exists()) {
                file.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(filePath);
            fileWriter.write(response);
            fileWriter.flush();
            fileWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openSendFeedback() {
        Intent intent = new Intent(HomeActivity.this, ContactSupportActivity.class);
        intent.putExtra("send_feedback", this.getResources().getString(R.string.header_send_feedback));
        startActivity(intent);
    }

    /**
     * Tries the store app's market scheme first. If no activity can handle it, it falls back to
     * the web store page for the same package name.
     */
    private void openAppStorePage() {
        Uri uri = Uri.parse("market://details?id=" + this.getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName());
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
            startActivity(webIntent);
        }
    }

    /**
     * Reads the cached purchaseInformation.json. Only a successful voucher-based record copies the
     * voucher code and the optional paths, issuer, coupon and discount into the voucher fields.
     * Absent optional keys keep their earlier values, except ProductSlug, which falls back to a
     * string resource. A missing file changes nothing. A malformed file is printed and ignored,
     * possibly after some fields were already set.
     */
    private void loadPurchaseInformation() {

        String filePath = StorageUtils.getDataDirectory(getApplicationContext()) + File.separator;
        File file = new File(filePath + "purchaseInformation.json");

        if (file.exists()) {

            try {

                JSONObject json = new JSONObject(FileUtils.readFile(getApplicationContext(), filePath + "purchaseInformation.json"));
                int errorCode = json.getInt("ErrorCode");

                if (errorCode == ResponseCode.SUCCESS.value) {

                    // requestType is set for every successful record, before the voucher check, so
                    // a serial-based record updates it without touching any voucher field.
                    requestType = json.getString("RequestType");

                    if(requestType.equals(RequestType.VOUCHER_BASED.value)) {

                        JSONObject voucherDetails = json.getJSONObject("Data");
                        // VoucherCode is required. If it is missing, getString throws, the
                        // optional fields below are not read, and the exception is printed.
                        voucherCode = voucherDetails.getString("VoucherCode");

                        if(voucherDetails.has("VoucherManifestFilePath")) {
                            voucherManifestFilePath = voucherDetails.getString("VoucherManifestFilePath");
                        }

                        if(voucherDetails.has("VoucherZipFilePath")) {
                            voucherZipFilePath = voucherDetails.getString("VoucherZipFilePath");
                        }

                        if(voucherDetails.has("Issuer")) {
                            issuer = voucherDetails.getString("Issuer");
                        }

                        if(voucherDetails.has("CouponCode")) {
                            couponCode = voucherDetails.getString("CouponCode");
                        }

                        if(voucherDetails.has("DiscountPercentage")) {
                            discountPercentage = voucherDetails.getString("DiscountPercentage");
                        }

                        if(voucherDetails.has("ProductSlug")) {
                            productSlug = voucherDetails.getString("ProductSlug");
                        } else {
                            productSlug = getResources().getString(R.string.skyscapeProductLink);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the FABs and arc menus and makes this activity their click listener. It also attaches
     * a drawer toggle that opens the settings menu when a drawer opens and closes both menus when
     * it closes. drawerLayout must already be assigned, which onCreate and setupNavigationView
     * both do before this runs.
     */
    private void initMenuListeners() {

        // Retrieve menu views from ViewBinding
        RelativeLayout sideMenuLayout = binding.sideMenuLayout;

        settingsFab = binding.settingsFab;
        userFab = binding.userFab;
        galaxyMenuLayout = binding.galaxyMenuLayout;
        userMenuLayout = binding.userMenuLayout;
        galaxyArcLayout = binding.galaxyArcLayout;
        userArcLayout = binding.userArcLayout;

        // Add listeners
        settingsFab.setOnClickListener(this);
        userFab.setOnClickListener(this);

        drawerToggle = new ActionBarDrawerToggle(HomeActivity.this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {

                // Posting to a main-thread Handler runs the menu animation after the drawer
                // callback has returned, rather than inside it.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {

                        // Show the menu
                        expandArcMenu(settingsFab, galaxyMenuLayout, galaxyArcLayout);
                        settingsFab.setSelected(true);
                    }
                });

                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                // On close, both menus collapse and both selection flags are cleared, so the next
                // open starts with both menus closed.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {

                        // Hide both menus
                        collapseArcMenu(settingsFab, galaxyMenuLayout, galaxyArcLayout);
                        settingsFab.setSelected(false);


                        collapseArcMenu(userFab, userMenuLayout, userArcLayout);
                        userFab.setSelected(false);
                    }
                });

                super.onDrawerClosed(drawerView);
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        // A tap on the side menu backdrop collapses both arc menus through onClick.
        sideMenuLayout.setOnClickListener(this);

        // Add listener to galaxy arc menu buttons
        for (int i = 0, size = galaxyArcLayout.getChildCount(); i < size; i++) {
            // Every child of both arc layouts routes to onClick, which dispatches by view id.
            // Buttons added to either layout are picked up without extra wiring.
            galaxyArcLayout.getChildAt(i).setOnClickListener(this);
        }

        // Add listener to user arc menu buttons
        for (int i = 0, size = userArcLayout.getChildCount(); i < size; i++) {
            userArcLayout.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * Fills the drawer header with the version and the user label, chooses which menu items are
     * visible, and dispatches item selections. Menu items are taken by position: index 0 is sign
     * in, 1 is backup and 2 is group. Reordering the menu resource changes which items these lines
     * affect.
     */
    private void setupNavigationView() {

        // Retrieve navigation views from ViewBinding
        drawerLayout = binding.drawerLayout;
        NavigationView navigationView = binding.navigationView;

        if(navigationView != null) {

            // Get app version name
            try {

                // The version text comes from the installed package info. A NameNotFoundException
                // leaves the label unset and is only printed.
                String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                TextView textView = findViewById(R.id.txt_version);

                textView.setText(this.getResources().getString(R.string.about_version) + " " + version);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Get user text field
            View header = navigationView.getHeaderView(0);
            userNameView = header.findViewById(R.id.txt_user);

            // Get backup and group menu items
            MenuItem backupItem = navigationView.getMenu().getItem(1);
            MenuItem groupItem = navigationView.getMenu().getItem(2);

            // Interactive-form builds show backup and hide group; all other builds do the reverse.
            if(interactiveForm) {
                groupItem.setVisible(false);
                backupItem.setVisible(true);
            } else {
                groupItem.setVisible(true);
                backupItem.setVisible(false);
            }

            // Get sign in menu item
            signInMenuItem = navigationView.getMenu().getItem(0);

            // showSignedInState and showSignedOutState use signInMenuItem and userNameView, which
            // are assigned just above, so neither may run before this method.
            if(EulaPrefs.isSignedIn()) {

                // Show signed in state
                showSignedInState();

            } else {

                // Show signed out state
                showSignedOutState();
            }

            // Attach drawer toggle
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
            R.string.drawer_open, R.string.drawer_close);

            // This toggle is separate from drawerToggle in initMenuListeners. syncState aligns its
            // indicator with the drawer's current open state.
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();

            // Each handled item ends by closing the drawers; unknown ids return false without
            // closing them. The listener returns false in both cases, so NavigationView does not
            // mark the item as selected.
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(MenuItem item) {

                    int itemId = item.getItemId();

                    if (itemId == R.id.action_signinout) {
                        getCurrentFragment().requestSignIn(false);
                    } else if (itemId == R.id.action_group_name) {
                        // In interactive-form builds, the group item runs a backup instead of
                        // redeeming a voucher.
                        if(!interactiveForm)
                        promptSignInToRedeem();
                        else
                        startBackup();
                    } else if (itemId == R.id.action_backup) {
                        startBackup();
                    } else if (itemId == R.id.action_faq) {
                        openUrl(HomeActivity.this.getResources().getString(R.string.faq_url), true, false);
                    } else if (itemId == R.id.action_about) {
                        getCurrentFragment().showAbout();
                    } else if (itemId == R.id.action_purchase) {
                        getCurrentFragment().showPurchase();
                    } else if (itemId == R.id.action_report_issue) {
                        openReportIssue();
                    } else if (itemId == R.id.action_send_feedback) {
                        openSendFeedback();
                    } else if (itemId == R.id.action_share_app) {
                        shareApp();
                    } else if (itemId == R.id.action_rate_app) {

                        // Rating needs a connection. Offline taps show the no-internet dialog
                        // instead.
                        if(NetworkUtils.isConnected()) {
                            openAppStorePage();
                        } else {
                            showNoInternetDialog();
                        }

                    } else if (itemId == R.id.action_manage_subscriptions) {
                        // The subscriptions page URL from resources gets the app's package name
                        // appended as a package query parameter.
                        BrowserHelper.openUrl(HomeActivity.this.getResources().getString(R.string.manage_subscriptions_url) + "?package=" + HomeActivity.this.getApplicationContext().getPackageName(), HomeActivity.this);
                    } else {
                        return false;
                    }

                    drawerLayout.closeDrawers();
                    return false;
                }
            });
        }
    }

    /**
     * Confirm dialog offering to install a companion app that is not on the device. The positive
     * button hands off to StoreLauncher. The other install prompts below follow the same pattern
     * with a different display name and installer.
     */
    private void promptInstallBuzz() {

        String title = getResources().getString(R.string.not_installed);
        String msg = String.format(getResources().getString(R.string.app_not_installed), "Buzz");
        String posText = getResources().getString(R.string.install_now);
        String negText = getResources().getString(R.string.not_now);

        DialogHelper.createConfirmDialog(this, title, msg, posText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StoreLauncher.installBuzz(HomeActivity.this);
            }
        }, negText, null).show();
    }

    private void promptInstallFlashDrive() {
        String title = getResources().getString(R.string.not_installed);
        String msg = String.format(getResources().getString(R.string.app_not_installed), "Flash Drive");
        String posText = getResources().getString(R.string.install_now);
        String negText = getResources().getString(R.string.not_now);

        DialogHelper.createConfirmDialog(this, title, msg, posText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StoreLauncher.installFlashDrive(HomeActivity.this);
            }
        }, negText, null).show();
    }

    /**
     * Makes the menu layout visible, then plays one animator per arc child, all together, for 400
     * ms with an overshoot curve. Each child flies out of the clicked FAB, passes its final place
     * and settles back.
     */
    private void expandArcMenu(View clickedView, RelativeLayout menuLayout, ArcLayout arcLayout) {

        menuLayout.setVisibility(View.VISIBLE);
        List<Animator> animList = new ArrayList<>();

        for (int i = 0, size = arcLayout.getChildCount(); i < size; i++) {
            // The cast requires clickedView to be an ImageView. Both FABs passed in from this
            // class are ImageView fields.
            animList.add(createExpandAnimator(arcLayout.getChildAt(i), (ImageView) clickedView));
        }

        AnimatorSet animSet = new AnimatorSet();

        animSet.setDuration(400);
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.playTogether(animList);
        animSet.start();
    }

    /**
     * A backup needs a signed-in user. Anonymous users are offered login without a redeem request;
     * everyone else starts a BackupTask with the current subscription info.
     */
    private void startBackup() {

        String userId = EulaPrefs.getUserId();

        if(userId.equals("anonymous")) {

            String title = this.getResources().getString(R.string.shortName);
            String message = this.getResources().getString(R.string.msg_sign_in_to_backup);
            String posText = this.getResources().getString(R.string.label_continue);
            String negText = this.getResources().getString(R.string.label_cancel);

            DialogHelper.createConfirmDialog(this, title, message, posText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startLoginOrLink(false);
                }
            }, negText, null).show();

        } else {
            BackupTask backupTask = new BackupTask(HomeActivity.this, PurchaseManager.getInstance(getApplicationContext()).getSubscriptionInfo());
            backupTask.execute();
        }

    }

    private void showNoInternetDialog() {

        String appName = getResources().getString(R.string.shortName);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(appName);
        builder.setMessage("Please check your internet connection!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();

        if(!dialog.isShowing()) {
            builder.show();
        }
    }

    /**
     * Resets both purchase flags and the product id and name. The voucher product id and name
     * stored by restoreSubscriptionState are left as they are.
     */
    private void clearPurchaseState() {
        EulaPrefs.setSerialPurchased(false);
        EulaPrefs.setVoucherPurchased(false);
        EulaPrefs.setProductId(null);
        EulaPrefs.setProductName(null);
    }

    /**
     * Shows the rating prompt on resume when it is enabled, due since the last prompt time, and
     * not dismissed. Every choice that defers the prompt, or opens the store or feedback, records
     * the current time as the last prompt time, which restarts the wait. Never ask sets the
     * dismissed flag, and that stops all later prompts from this method. Choices made while
     * offline record nothing.
     */
    private void showRatingPrompt() {

        boolean ratingEnabled = EulaPrefs.isRatingPromptEnabled();

        if(ratingEnabled) {

            boolean ratingDue = DateUtils.isDue(EulaPrefs.getLastRatingPromptTime(), new Date());
            boolean ratingDismissed = EulaPrefs.isRatingDismissed();

            if(ratingDue && !ratingDismissed) {

                new RatingPromptDialog(HomeActivity.this) {

                    @Override
                    protected void onRemindLater() {
                        this.dismiss();
                        EulaPrefs.setLastRatingPromptTime(new Date().getTime());
                    }

                    @Override
                    protected void onRateNow() {

                        new RatingConfirmDialog(HomeActivity.this) {

                            @Override
                            protected void onNotNow() {
                                this.dismiss();
                                EulaPrefs.setLastRatingPromptTime(new Date().getTime());
                            }

                            @Override
                            protected void onNeverAsk() {
                                EulaPrefs.setRatingDismissed(true);
                            }

                            @Override
                            protected void onRateStore() {
                                if(NetworkUtils.isConnected()) {
                                    openAppStorePage();
                                    EulaPrefs.setLastRatingPromptTime(new Date().getTime());
                                } else {
                                    showNoInternetDialog();
                                }
                            }
                        }.show();
                    }

                    @Override
                    protected void onFeedback() {
                        if(NetworkUtils.isConnected()) {
                            openSendFeedback();
                            EulaPrefs.setLastRatingPromptTime(new Date().getTime());
                        } else {
                            showNoInternetDialog();
                        }
                    }

                    @Override
                    protected void onStoreRate() {
                        if(NetworkUtils.isConnected()) {
                            openAppStorePage();
                            EulaPrefs.setLastRatingPromptTime(new Date().getTime());
                        } else {
                            showNoInternetDialog();
                        }
                    }

                }.show();

                // Cleared as soon as the dialog is shown, before the user picks anything.
                EulaPrefs.setRatingPending(false);
            }

        }
    }

    /**
     * Launches the companion app by package name when it is installed; otherwise it offers to
     * install it. The other launch methods in this class follow the same check-then-launch pattern
     * with their own package names.
     */
    private void launchBuzz() {
        boolean isInstalled = PackageUtils.isInstalled(getApplicationContext(), "com.telbeza.buzz");

        if(!isInstalled) {
            promptInstallBuzz();
        } else {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.telbeza.buzz");
            startActivity(launchIntent);
        }
    }

    /**
     * Asks for a group name and passes the text, which may be empty, to redeemVoucher, unless the
     * account is already group-linked. The dialog is kept in messageDialog so that a successful
     * voucher response can close it.
     */
    private void showGroupNameDialog() {

        AlertDialog.Builder messageDialogBuilder = new AlertDialog.Builder(this);
        String shortName = this.getResources().getString(R.string.shortName);

        messageDialogBuilder.setTitle(shortName);
        messageDialogBuilder.setMessage("");

        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.popup_group, null);
        final EditText groupName = view.findViewById(R.id.group_name);

        messageDialogBuilder.setView(view);
        messageDialogBuilder.setPositiveButton(this.getResources().getString(R.string.label_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                String name = groupName.getText().toString();

                if(!EulaPrefs.isGroupLinked()) {
                    redeemVoucher(name);
                }
            }
        });

        messageDialogBuilder.setNegativeButton(this.getResources().getString(R.string.label_cancel), null);

        messageDialog = messageDialogBuilder.create();
        messageDialog.show();
    }

    private void launchFlashDrive() {
        boolean isInstalled = PackageUtils.isInstalled(getApplicationContext(), "com.telbeza.flashdrive");

        if(!isInstalled) {
            promptInstallFlashDrive();
        } else {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.telbeza.flashdrive");
            startActivity(launchIntent);
        }
    }

    private void promptInstallSmlLibrary() {
        String title = getResources().getString(R.string.not_installed);
        String msg = String.format(getResources().getString(R.string.app_not_installed), "SML Library");
        String posText = getResources().getString(R.string.install_now);
        String negText = getResources().getString(R.string.not_now);

        DialogHelper.createConfirmDialog(this, title, msg, posText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StoreLauncher.installSmlLibrary(HomeActivity.this);
            }
        }, negText, null).show();
    }

    private void launchSmlLibrary() {
        boolean isInstalled = PackageUtils.isInstalled(getApplicationContext(), "com.telbeza.android.ui");

        if(!isInstalled) {
            promptInstallSmlLibrary();
        } else {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.telbeza.android.ui");
            startActivity(launchIntent);
        }
    }

    private void launchStrack() {
        boolean isInstalled = PackageUtils.isInstalled(getApplicationContext(), "com.telbeza.strack");

        if(!isInstalled) {
            promptInstallStrack();
        } else {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.telbeza.strack");
            startActivity(launchIntent);
        }
    }


    /**
     * Runs the expiry check on the cached purchaseInformation.json. A missing or unreadable file
     * is only logged.
     */
    private void checkContentExpiration() {

        String filePath = StorageUtils.getDataDirectory(getApplicationContext()) + File.separator;

        try {
            JSONObject json = new JSONObject(FileUtils.readFile(getApplicationContext(), filePath + "purchaseInformation.json"));
            handlePurchaseResponse(json);
        } catch(Exception e) {
            Log.i(TAG, "ContentExpirationError :: " + e);
        }

    }

    private void promptInstallStrack() {
        String title = getResources().getString(R.string.not_installed);
        String msg = String.format(getResources().getString(R.string.app_not_installed), "Strack");
        String posText = getResources().getString(R.string.install_now);
        String negText = getResources().getString(R.string.not_now);

        DialogHelper.createConfirmDialog(this, title, msg, posText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StoreLauncher.installStrack(HomeActivity.this);
            }
        }, negText, null).show();
    }

    /**
     * Returns true when a successful response shows the voucher or serial number as expired. If
     * neither purchase flag is set, it only reports the expiry. If either flag is set, an expired
     * record, or a voucher with INACTIVE status, also clears purchase state and shows an expired
     * dialog. Failed responses, unknown request types and any parse error return false.
     */
    private boolean handlePurchaseResponse(JSONObject response) {

        try {

            int errorCode = response.getInt("ErrorCode");
            boolean voucherPurchased = EulaPrefs.isVoucherPurchased();
            boolean serialPurchased = EulaPrefs.isSerialPurchased();
            String requestType = response.getString("RequestType");

            if(!serialPurchased && !voucherPurchased) {

                if(errorCode == ResponseCode.SUCCESS.value) {
                    if(requestType.equals(RequestType.VOUCHER_BASED.value)) {
                        JSONObject data = response.getJSONObject("Data");
                        boolean expired = isVoucherExpired(data);
                        if(expired) {
                            return true;
                        }
                    } else if(requestType.equals(RequestType.SERIAL_NUMBER_BASED.value) || requestType.equals(RequestType.SERIALNUMBER_VOUCHER_BASED.value)) {
                        // Serial-based responses carry an array, and only its first entry is
                        // checked for expiry.
                        JSONArray dataArray = response.getJSONArray("Data");
                        JSONObject data = dataArray.getJSONObject(0);
                        boolean expired = isSerialNumberExpired(data);
                        if(expired) {
                            return true;
                        }
                    }
                }

            } else {

                if(errorCode == ResponseCode.SUCCESS.value) {

                    if(requestType.equals(RequestType.VOUCHER_BASED.value)) {

                        JSONObject data = response.getJSONObject("Data");
                        // VoucherStatus is read before the expiry check. A response without it
                        // throws, and the method then returns false even if the voucher has
                        // expired.
                        String voucherStatus = data.getString("VoucherStatus");
                        boolean expired = isVoucherExpired(data);

                        if(expired || voucherStatus.equalsIgnoreCase("INACTIVE")) {
                            clearPurchaseState();
                            DialogHelper.createDialog(this, getResources().getString(R.string.shortName), getResources().getString(R.string.msg_voucher_expired), getResources().getString(R.string.label_ok), null).show();
                            return true;
                        }

                    } else if(requestType.equals(RequestType.SERIAL_NUMBER_BASED.value) || requestType.equals(RequestType.SERIALNUMBER_VOUCHER_BASED.value)) {

                        JSONArray dataArray = response.getJSONArray("Data");
                        JSONObject snData = dataArray.getJSONObject(0);
                        boolean expired = isSerialNumberExpired(snData);

                        if(expired) {
                            clearPurchaseState();
                            DialogHelper.createDialog(this, getResources().getString(R.string.shortName), getResources().getString(R.string.msg_SN_expired), getResources().getString(R.string.label_ok), null).show();
                            return true;
                        }
                    }
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Moves a child from its resting place onto the clicked FAB while unwinding two full turns. At
     * the end the translation is reset to zero, so the child sits at its layout position for the
     * next expand. The offset is computed once, when the animator is built.
     */
    private Animator createCollapseAnimator(final View view, ImageView clickedView) {

        final float translationX = clickedView.getX() - view.getX();
        final float translationY = clickedView.getY() - view.getY();

        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                AnimationValues.rotation(720f, 0f),
                AnimationValues.translationX(0f, translationX),
                AnimationValues.translationY(0f, translationY));

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                view.setTranslationX(0f);
                view.setTranslationY(0f);
            }
        });

        return animator;
    }

    /**
     * Places the child on top of the clicked FAB before the animation starts, then animates it
     * back to zero offset with two full turns. For example, a FAB at x 100 and a child at x 300
     * give translationX -200, so the child first draws at x 100.
     */
    private Animator createExpandAnimator(View view, ImageView clickedView) {

        final float translationX = clickedView.getX() - view.getX();
        final float translationY = clickedView.getY() - view.getY();

        view.setRotation(0f);
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);

        return ObjectAnimator.ofPropertyValuesHolder(view,
                AnimationValues.rotation(0f, 720f),
                AnimationValues.translationX(translationX, 0f),
                AnimationValues.translationY(translationY, 0f));
    }

    /**
     * Pushes the current user id into the data source. It does nothing while disconnected.
     */
    private void refreshUserId() {
        DataSource dataSource = getDataSource();

        if(dataSource != null) {
            String uniqueId = EulaPrefs.getUserId();
            dataSource.setUserId(uniqueId);
        }
    }

    /**
     * Builds animators from the last child to the first and plays them together for 400 ms with an
     * anticipate curve. The menu layout is hidden only when the whole set ends, so the children
     * stay visible while they fly back.
     */
    private void collapseArcMenu(final View clickedView, final RelativeLayout menuLayout, ArcLayout arcLayout) {

        List<Animator> animList = new ArrayList<>();

        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
            animList.add(createCollapseAnimator(arcLayout.getChildAt(i), (ImageView) clickedView));
        }

        AnimatorSet animSet = new AnimatorSet();

        animSet.setDuration(400);
        animSet.setInterpolator(new AnticipateInterpolator());
        animSet.playTogether(animList);

        animSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE rather than GONE keeps the layout's size and its children's positions.
                menuLayout.setVisibility(View.INVISIBLE);
            }
        });

        animSet.start();
    }

    /**
     * Stores the current user id and email with the connection manager, only when online. The
     * third argument is the literal anonymous.
     */
    private void initSession() {

        String userId = EulaPrefs.getUserId();
        String email = EulaPrefs.getUserEmail();

        if(NetworkUtils.isConnected()) {
            ConnectionManager.storeUser(getApplicationContext(), userId, email, "anonymous");
        }
    }

    /**
     * Adds the title list only on a fresh start. After recreation, the FragmentManager restores
     * the stack itself, and adding again would stack a second copy. The same string serves as
     * fragment tag and back stack name, which getCurrentFragment depends on.
     */
    private void showInitialFragment(Bundle savedInstanceState) {

        // initialize start fragment (just once)
        if (savedInstanceState == null) {
            //get fragment manager
            FragmentManager fm = getSupportFragmentManager();
            // start initial fragment
            FragmentTransaction transaction = fm.beginTransaction();
            TitleListFragment initialFragment = new TitleListFragment();

            transaction
                    .add(R.id.fragment_container, initialFragment, initialFragment.getFragmentTag())
                    .addToBackStack(initialFragment.getFragmentTag());

            transaction.commit();
        }
    }

    /**
     * Takes the name of the top back stack entry and finds the fragment with that tag. Every
     * fragment pushed onto the stack must therefore use its tag as its back stack name. Returns
     * null when the stack is empty, and the cast assumes the fragment is a BaseFragment.
     */
    private BaseFragment getCurrentFragment() {

        if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return null;
        }

        String name = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(name);
    }

    /**
     * Returns the receipt cached for this user, or null while disconnected.
     */
    private String getStoredReceipt(String userId) {
        DataSource dataSource = getDataSource();

        if(dataSource != null) {
            return dataSource.readStoredReceipt(userId);
        }

        return null;
    }

    /**
     * Normalises SNExpireDate by turning T into a space and dropping Z, so a value shaped
     * yyyy-MM-ddTHH:mm:ss.SSSZ becomes yyyy-MM-dd HH:mm:ss.SSS. The seconds pattern is tried
     * first. parse(String) accepts a matching prefix, so fractional seconds are ignored, and the
     * millisecond pattern is used only when that parse fails. Both values are read in the device's
     * default time zone.
     */
    private boolean isSerialNumberExpired(JSONObject data) {

        try {
            String json = data.getString("SNExpireDate").replace("T", " ").replace("Z", "");
            SimpleDateFormat baseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date expireDate;

            try {
                expireDate = baseFormat.parse(json);
            } catch(Exception e) {
                baseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                expireDate = baseFormat.parse(json);
            }

            // The current time goes through the same format, so both sides have the same
            // precision. Expired means the current time is strictly after the expiry, so an equal
            // time still counts as valid. Any parse error or missing key returns false, meaning
            // not expired.
            Date currentDate = baseFormat.parse(baseFormat.format(new Date()));

            if(currentDate.compareTo(expireDate) > 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same approach on FullContentExpirationDate, except that the millisecond pattern with the
     * default locale is tried first. Whole seconds are the fallback for values without a fraction.
     */
    private boolean isVoucherExpired(JSONObject data) {

        try {
            String json = data.getString("FullContentExpirationDate").replace("T", " ").replace("Z", "");
            SimpleDateFormat baseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            Date expireDate;

            try {
                expireDate = baseFormat.parse(json);
            } catch(Exception e) {
                baseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                expireDate = baseFormat.parse(json);
            }

            Date currentDate = baseFormat.parse(baseFormat.format(new Date()));

            if(currentDate.compareTo(expireDate) > 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Collects user properties for analytics. name is set only when both first and last names
     * exist, and any other value may be null. The refresh calls on DownloadUtils and EulaPrefs run
     * as side effects on every sync.
     */
    private Map<String, String> buildAnalyticsUserMap() {

        User user = UserStore.getUser(getApplicationContext());
        Map<String, String> userMap = new HashMap<>();

        DownloadUtils.refresh(getApplicationContext());
        String userId = EulaPrefs.getUserId();
        String accCreationDate = user.getAccCreationDate();
        String email = EulaPrefs.getUserEmail();
        String firstName = user.getFirstName();
        String lastName = user.getLastName();
        String profession = user.getProfession();
        String specialty = user.getSpecialty();

        EulaPrefs.refreshProfile();

        String name = null;
        if (firstName != null && lastName != null) {
            name = firstName + " " + lastName;
        }

        userMap.put("userId", userId);
        // userType is purchased or free, based on PurchaseManager at the time of the sync.
        userMap.put("userType", PurchaseManager.getInstance(this).isPurchased() ? "purchased" : "free");
        userMap.put("email", email);
        userMap.put("accCreated", accCreationDate);
        userMap.put("profession", profession);
        userMap.put("specialty", specialty);
        userMap.put("first_name", firstName);
        userMap.put("last_name", lastName);
        userMap.put("name", name);

        return userMap;
    }

    /**
     * Blocks on the network, so callers run it off the main thread. Only an HTTP 200 whose body
     * has status success stores voucherDays. Other codes are ignored, and a null or malformed body
     * ends in a printed exception.
     */
    private void registerVoucher(String actionType, String productKeyName, String productId) {

        try {
            Response<ResponseBody> response = AccountApiClient.getInstance().redeemVoucher(actionType, productKeyName, productId);
            int statusCode = response.code();
            JSONObject json = readResponseJson(response);

            if(statusCode == 200) {

                String status = json.getString("status");

                if (status.equals("success")) {
                    int voucherDays = json.getInt("voucherDays");
                    EulaPrefs.setVoucherDays(voucherDays);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the body line by line and joins the lines with spaces, which JSON treats as
     * whitespace. Returns null when the body is missing or is not a JSON object.
     */
    private JSONObject readResponseJson(Response<ResponseBody> response) {
        JSONObject json = null;

        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
            StringBuilder buffer = new StringBuilder();
            String line;

            while((line = reader.readLine()) != null) {
                buffer.append(line + " ");
            }
            reader.close();

            String data = buffer.toString();
            json = new JSONObject(data);

        } catch(Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Routes by the action type set in handleDeepLinkExtras. An app link launches or opens a
     * package link; a plain link opens as a URL. Any other type does nothing.
     */
    private void handleLinkIntent(Intent intent) {

        String type = intent.getStringExtra(NotificationKeys.actionTypeKey);

        if(NotificationKeys.appLinkKey.equals(type)) {
            String appLink = intent.getStringExtra(NotificationKeys.appLinkValueKey);
            handleAppLinkPackage(appLink);
        }
        else if(NotificationKeys.linkKey.equals(type)) {
            String link = intent.getStringExtra(NotificationKeys.linkValueKey);
            openUrl(link);
        }
    }

    /**
     * Asks the data source to move the link from oldAccount to newAccount, passing whether a
     * purchase exists. Skipped while disconnected.
     */
    public void updateAccountLink(String oldAccount, String newAccount) {

        DataSource dataSource = getDataSource();

        if(dataSource != null) {
            dataSource.updateLinkedAccount(oldAccount, newAccount, PurchaseManager.getInstance(getApplicationContext()).isPurchased());
        }
    }

    /**
     * Blocked with a toast while a download is running. Anonymous or missing users go to login
     * with request code 7 and the redeem flag. Signed-in users go to account linking with request
     * code 1. onActivityResult handles both codes in the same branch.
     */
    public void startLoginOrLink(boolean askForRedeemDialog) {

        if(DownloadUtils.isDownloading()) {
            Toast.makeText(this, getResources().getString(R.string.msg_download_progress), Toast.LENGTH_LONG).show();
            return;
        }

        String userId = EulaPrefs.getUserId();

        if(userId == null || userId.equals("anonymous")) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("isVoucherRedeemAttempted", askForRedeemDialog);
            startActivityForResult(i, 7);
        } else {
            startActivityForResult(new Intent(this, SkyscapeAccountLinkActivity.class), 1);
        }
    }

    /**
     * Runs only when connected and a product title is loaded. The data source's purchase answer
     * sets the verified flag. If purchased, the serial and voucher details are stored, each read
     * as a two-element array of product id then name. If not purchased and neither local flag is
     * set, purchase state is cleared and the user id is pushed to the data source.
     */
    protected void restoreSubscriptionState() {

        DataSource dataSource = getDataSource();
        String userId = EulaPrefs.getUserId();

        if(dataSource != null && productTitle != null) {

            Boolean purchased = dataSource.isPurchased(userId);
            EulaPrefs.setVerified(purchased);

            if(purchased) {

                String[] serialDetails = dataSource.getSerialDetails(userId);
                String serialProductId = serialDetails[0];
                String serialProductName = serialDetails[1];

                EulaPrefs.setProductId(serialProductId);
                EulaPrefs.setProductName(serialProductName);

                String[] voucherDetails = dataSource.getVoucherDetails(EulaPrefs.getUserId());
                String voucherProductId = voucherDetails[0];
                String voucherProductName = voucherDetails[1];

                EulaPrefs.setVoucherProductId(voucherProductId);
                EulaPrefs.setVoucherProductName(voucherProductName);

            } else if(!EulaPrefs.isVoucherPurchased() && !EulaPrefs.isSerialPurchased()) {

                clearPurchaseState();
                refreshUserId();

            }
        }
    }

    /**
     * Reloads the product title and the cached purchase data. For a signed-in user it then asks
     * the server for group details, which the callback writes to userData.json. Subscription state
     * is restored, and an unlinked signed-in user gets a voucher redeem with no code; both steps
     * are skipped during a download. The expiry check on the cached file always runs last.
     */
    public void refreshPurchases() {

        loadProductTitle();
        loadPurchaseInformation();

        String userId = EulaPrefs.getUserId();
        boolean isAnonymous = userId.equals("anonymous");

        if(!isAnonymous) {

            final String productKeyName = this.getResources().getString(R.string.product_key_name);
            final String productId;

            if (productTitle != null) {
                // A purchased app queries with the default product id; otherwise the title's
                // current in-app edition id is used.
                if (PurchaseManager.getInstance(getApplicationContext()).isPurchased())
                    productId = EulaPrefs.getDefaultProductId();
                else
                    productId = productTitle.getCurrentEditionInAppProductID();

                AccountApiClient.getInstance().fetchGroupDetails(userId, productKeyName, productId, this::saveUserDataCallback);
            }
        }

        if(!DownloadUtils.isDownloading()) {

            restoreSubscriptionState();

            if (!EulaPrefs.isGroupLinked() && !EulaPrefs.getUserId().equals("anonymous")) {
                redeemVoucher(null);
            }
        }

        checkContentExpiration();
    }

    /**
     * Loads the product title from the data source using the product key resource. When online and
     * a title is found, it registers the user on a new background thread. While disconnected it
     * does nothing and productTitle keeps its earlier value.
     */
    protected void loadProductTitle() {

        DataSource dataSource = getDataSource();

        if(dataSource != null) {

            productTitle = dataSource.loadTitle(getResources().getString(R.string.product_key_name));

            if(NetworkUtils.isConnected()) {

                if (productTitle != null) {

                    final String productId = productTitle.getCurrentEditionInAppProductID();
                    final String productKeyName = getResources().getString(R.string.product_key_name);

                    // The network call in registerVoucher runs on this thread, so the main thread
                    // is not blocked. Its result is stored in EulaPrefs, not returned.
                    new Thread(() -> registerUser(productKeyName, productId)).start();
                }
            }
        }
    }

    /**
     * Shares a text description containing the store link through a chooser. On API 21 and later,
     * one app package named in the code gets a replacement extra, so it receives only the link.
     * Older versions share just the link. The chooser starts as a new task, and when no share
     * target exists a toast is shown.
     */
    public void shareApp() {

        Intent defaultSharingIntent = new Intent(Intent.ACTION_SEND);
        defaultSharingIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(defaultSharingIntent, getString(R.string.share_via));

        String appName = this.getResources().getString(R.string.longName);
        String appPackage = this.getApplicationContext().getPackageName();
        String appLink = "https://play.google.com/store/apps/details?id=" + appPackage;
        String description = String.format(this.getResources().getString(R.string.app_link_description), appName, appLink);

        try {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                defaultSharingIntent.putExtra(Intent.EXTRA_TEXT, description);
                Bundle extraBundle = new Bundle();
                extraBundle.putString(Intent.EXTRA_TEXT, appLink);
                Bundle dataBundle = new Bundle();
                dataBundle.putBundle("com.facebook.katana", extraBundle);
                shareIntent.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, dataBundle);
            } else {
                defaultSharingIntent.putExtra(Intent.EXTRA_TEXT, appLink);
            }

            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(shareIntent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.install_app_to_share), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both state methods need setupNavigationView to have assigned signInMenuItem and
     * userNameView.
     */
    public void showSignedOutState() {
        signInMenuItem.setTitle("Sign In");
        userNameView.setText(getResources().getString(R.string.label_anonymous_user_settings));
    }

    public void showSignedInState() {
        signInMenuItem.setTitle("Sign Out");
        userNameView.setText(EulaPrefs.getUserEmail());
    }

    /**
     * Closes both drawers, start side and end side.
     */
    public void closeDrawers() {
        drawerLayout.closeDrawer(GravityCompat.START);
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    /**
     * Codes 1 and 7 come from startLoginOrLink. A link result moves a purchase from anonymous to
     * the user, refreshes purchases, updates the drawer, starts a session and may redeem a voucher
     * code passed back. An unlink result moves the purchase back to anonymous and shows the
     * signed-out state. Every result is then forwarded to the top fragment, and errors such as an
     * empty stack are swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 || requestCode == 7) {

            if(data != null) {

                String accountLinkAction = data.getStringExtra("account_link_action");
                boolean redeemVoucherDialog = data.getBooleanExtra("askForRedeemDialog", false);
                Log.i(TAG, "redeemVoucherDialog :: " + redeemVoucherDialog);

                if (accountLinkAction != null) {

                    // Any result that carries a link action resets the PackageUtils state before
                    // the purchase and sign-in updates below.
                    PackageUtils.reset(getApplicationContext());

                    if (PurchaseManager.getInstance(getApplicationContext()).isPurchased() && accountLinkAction.equals("link")) {

                        String userId = EulaPrefs.getUserId();

                        updateAccountLink("anonymous", userId);

                        if(getResources().getString(R.string.useFirebase).equals("true")) {
                            Map<String, String> firebaseMap = new HashMap<>();
                            firebaseMap.put("userId", userId);
                            firebaseAnalytics.logEvent("Logged_IN_as", firebaseMap);
                        }
                    }

                    if (accountLinkAction.equals("link")) {

                        refreshPurchases();

                        if(interactiveForm) {
                            showInteractiveForm(EulaPrefs.getUserId());
                        }

                        showSignedInState();
                        initSession();

                        // The login screen returns the redeem flag and the entered voucher code,
                        // so a redeem started before sign-in finishes here.
                        boolean isVoucherRedeemAttempted = data.getBooleanExtra("isVoucherRedeemAttempted", false);
                        Log.i(TAG, "isVoucherRedeemAttempted :: " + isVoucherRedeemAttempted);

                        if(isVoucherRedeemAttempted) {
                            String voucherCode = data.getStringExtra("voucherCode");
                            redeemVoucher(voucherCode);
                        }

                        if(getResources().getString(R.string.useFirebase).equals("true")) {
                            String userId = EulaPrefs.getUserId();
                            Map<String, String> firebaseMap = new HashMap<>();
                            firebaseMap.put("userId", userId);
                            firebaseAnalytics.logEvent("Logged_IN_as", firebaseMap);
                        }
                    }

                    if (PurchaseManager.getInstance(getApplicationContext()).isPurchased() && accountLinkAction.equals("unlink")) {
                        // The id of the account being unlinked is read from the result's user_id
                        // extra.
                        String userId = data.getStringExtra("user_id");
                        updateAccountLink(userId, "anonymous");

                        if(getResources().getString(R.string.useFirebase).equals("true")) {
                            Map<String, String> firebaseMap = new HashMap<>();
                            firebaseAnalytics.logEvent("User_Signed_Out", firebaseMap);
                        }
                    }

                    if (accountLinkAction.equals("unlink")) {

                        showSignedOutState();

                        if(getResources().getString(R.string.useFirebase).equals("true")) {
                            Map<String, String> firebaseMap = new HashMap<>();
                            firebaseAnalytics.logEvent("User_Signed_Out", firebaseMap);
                        }
                    }

                    // Whether the action was link or unlink, the result can still ask for the
                    // group name dialog.
                    if(redeemVoucherDialog) {
                        showGroupNameDialog();
                    }

                } else {
                    Log.i(TAG, "accountLinkAction is null.");
                }
            }

        }

        // Unless the result asks to view sample topics, every back stack entry except the bottom
        // one is popped, returning to the initial list. With four entries the loop runs for i = 4,
        // 3 and 2, so three entries are popped. popBackStack is asynchronous, so the pops run
        // after this method returns.
        if(requestCode == 2 && data != null) {

            if(!data.getBooleanExtra("view_sample_topics", false)) {

                int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

                for (int i = backStackCount; i > 1; i--) {
                    getSupportFragmentManager().popBackStack();
                }
            }
        }

        // Every result, whatever its code, is passed on to the top fragment.
        try {
            getCurrentFragment().handleActivityResult(requestCode, resultCode, data);
        } catch(Exception ex) {

        }
    }

    /**
     * Back first closes an open drawer, start side before end side. Next it closes an active
     * search in the top fragment. Otherwise it falls through to the default back handling. A title
     * list with no active search also pops the back stack here before reaching the default.
     */
    @Override
    public void onBackPressed() {

        if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        if(drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }

        BaseFragment fragment = getCurrentFragment();

        if(fragment instanceof TitleListFragment) {

            TitleListFragment titleListFragment = (TitleListFragment) fragment;
            if(titleListFragment.isSearchActive()) {
                titleListFragment.closeSearch();
                return;
            } else {
                // pop the backstack
                getSupportFragmentManager().popBackStack();
            }

        } else if(fragment instanceof HierarchicalListFragment) {

            HierarchicalListFragment hierarchicalListFragment = (HierarchicalListFragment) fragment;
            if(hierarchicalListFragment.isSearchActive()) {
                hierarchicalListFragment.closeSearch();
                return;
            }

        } else if(fragment instanceof TopicFragment) {

            TopicFragment topicFragment = (TopicFragment) fragment;
            if(topicFragment.isSearchActive()) {
                topicFragment.closeSearch();
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Dispatches by view id. Opening one FAB's menu first collapses the other one. Items in the
     * galaxy menu collapse that menu before launching a companion app or opening a web page. The
     * profile and settings items collapse the user menu and close the drawers before acting.
     */
    @Override
    public void onClick(View view) {

        final int id = view.getId();

        // A tap on the backdrop collapses both menus and clears both selection flags.
        if (id == R.id.side_menu_layout) {

            collapseArcMenu(settingsFab, galaxyMenuLayout, galaxyArcLayout);
            settingsFab.setSelected(false);
            collapseArcMenu(userFab, userMenuLayout, userArcLayout);
            userFab.setSelected(false);

        } else if (id == R.id.user_setting_fab) {

            collapseArcMenu(settingsFab, galaxyMenuLayout, galaxyArcLayout);
            settingsFab.setSelected(!settingsFab.isSelected());
            toggleArcMenu(view, userMenuLayout, userArcLayout);

        } else if (id == R.id.galaxy_fab) {

            collapseArcMenu(userFab, userMenuLayout, userArcLayout);
            userFab.setSelected(!userFab.isSelected());
            toggleArcMenu(view, galaxyMenuLayout, galaxyArcLayout);

        } else if (id == R.id.user_profile) {

            collapseArcMenu(userFab, userMenuLayout, userArcLayout);
            userFab.setSelected(!userFab.isSelected());

            closeDrawers();
            getCurrentFragment().requestSignIn(false);

        } else if (id == R.id.settings_galaxy) {

            collapseArcMenu(userFab, userMenuLayout, userArcLayout);
            userFab.setSelected(!userFab.isSelected());

            closeDrawers();
            openDrawer(view);

        } else if (id == R.id.about_galaxy) {

            getCurrentFragment().showAbout();
            closeDrawers();

        } else if (id == R.id.flash_drive) {
            collapseArcMenu(settingsFab, galaxyMenuLayout, galaxyArcLayout);
            settingsFab.setSelected(!settingsFab.isSelected());

            launchFlashDrive();

        } else if (id == R.id.usmle) {

            collapseArcMenu(settingsFab, galaxyMenuLayout, galaxyArcLayout);
            settingsFab.setSelected(!settingsFab.isSelected());
            String url = "https://usmle.publisher.example/#androidapps";
            openUrl(url, false, true);

        } else if (id == R.id.nclex) {

            collapseArcMenu(settingsFab, galaxyMenuLayout, galaxyArcLayout);
            settingsFab.setSelected(!settingsFab.isSelected());
            String url = "https://nclex.publisher.example/#iosAndAndroidApps";
            openUrl(url, false, true);

        } else if (id == R.id.strack) {

            collapseArcMenu(settingsFab, galaxyMenuLayout, galaxyArcLayout);
            settingsFab.setSelected(!settingsFab.isSelected());
            launchStrack();

        } else if (id == R.id.buzz) {
            collapseArcMenu(settingsFab, galaxyMenuLayout, galaxyArcLayout);
            settingsFab.setSelected(!settingsFab.isSelected());

            launchBuzz();

        } else if (id == R.id.sml_library) {
            collapseArcMenu(settingsFab, galaxyMenuLayout, galaxyArcLayout);
            settingsFab.setSelected(false);

            launchSmlLibrary();

        }
    }

    /**
     * Only drawerToggle from initMenuListeners receives the change, not the second toggle created
     * in setupNavigationView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    //create main view
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters here. Billing and time sync come first, then the voucher manifest
        // and the cached purchase file, the drawer and its menus, the callback helpers and the
        // connection manager, and finally the initial fragment and analytics.
        super.onCreate(savedInstanceState);

        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        appReady = true;
        // Must be read before setupNavigationView, which uses it to choose the visible menu items.
        interactiveForm = getResources().getBoolean(R.bool.InteractiveForm);

        AppConfig config = AppConfig.getInstance(this);
        config.init();

        initBilling();
        initTimeSync();
        loadVoucherManifest(voucherCode, voucherManifestFilePath, voucherZipFilePath);
        loadPurchaseInformation();

        //setup navigation drawer
        drawerLayout = binding.drawerLayout;
        // Locked closed so users cannot swipe the drawers open. openDrawer still opens them from
        // code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setFocusableInTouchMode(false);

        // setupNavigationView assigns userNameView and signInMenuItem, and initMenuListeners
        // attaches drawerToggle to the drawerLayout assigned above.
        setupNavigationView();
        initMenuListeners();

        PackageUtils.reset(getApplicationContext());

        // The receiver and the three sync helpers are created here, before onResume first uses
        // them.
        fragmentCallbacks = new FragmentCallbacks();
        firebaseSync = new AnalyticsUserSync();
        serverTimeSync = new ServerTimeSync();
        purchaseHandler = new PurchaseResponseHandler();

        connectionManager = new ConnectionManager(getApplicationContext());

        connectionManager.setListener(new ConnectionListener() {

            // Tells the top fragment it is offline. Clearing the manager makes getDataSource
            // return null from then on.
            @Override
            public void onDisconnected() {
                Log.i(TAG, "onDisconnected");

                BaseFragment fragment = getCurrentFragment();
                if(fragment != null) {
                    fragment.onOffline();
                }

                connectionManager = null;
            }

            // Refreshes purchase state only when no serial purchase is recorded.
            private void checkPurchaseStatus() {

                boolean purchased = EulaPrefs.isSerialPurchased();

                if(!purchased) {
                    refreshPurchaseState();
                }
            }

            // On connect, purchases are refreshed first. Then the billing view model is set up for
            // group-linked accounts only, and the top fragment is told it is online.
            @Override
            public void onConnected() {
                Log.i(TAG, "onConnected");

                refreshPurchases();

                if(EulaPrefs.isGroupLinked()) {
                    initViewModel();
                }

                BaseFragment fragment = getCurrentFragment();
                if(fragment != null) {
                    fragment.onOnline();
                }

                // With a sync pending, it waits 2000 ms and then refreshes only if no serial
                // purchase is recorded. Otherwise it refreshes at once.
                if(EulaPrefs.isSyncPending()) {
                    new Handler().postDelayed(() -> {
                        checkPurchaseStatus();
                    }, 2000);
                } else {
                    refreshPurchaseState();
                }
            }
        });

        // Skipped on recreation because the FragmentManager restores the existing stack.
        showInitialFragment(savedInstanceState);

        AppBootstrap.init(getApplication());

        // Analytics setup, the session and launch logging run only when the useFirebase string
        // resource is the text true. Deep links in the launch intent are handled only on a fresh
        // start; later intents arrive through onNewIntent.
        if(getResources().getString(R.string.useFirebase).equals("true")) {

            firebaseAnalytics = AnalyticsTracker.getInstance();
            initSession();

            Map<String, String> firebaseMap = new HashMap<>();
            firebaseMap.put("date", String.valueOf(Calendar.getInstance().getTime()));

            firebaseAnalytics.logEvent("Launched_Application", firebaseMap);
            AnalyticsTracker.logUser("Launched_Application");
            if(savedInstanceState == null) {
                handleDeepLinkExtras(getIntent());
            }
        }
    }

    /**
     * Skips the disconnect when onDisconnected has already dropped the manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectionManager != null) {
            connectionManager.disconnect();
        }
    }

    /**
     * Handles deep-link extras in intents delivered to the running activity, under the same
     * analytics switch as onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(getResources().getString(R.string.useFirebase).equals("true")) {
            handleDeepLinkExtras(intent);
        }
    }

    /**
     * Undoes onResume in the same order: receiver first, then the three sync helpers, then resumed
     * is cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (receiverRegistered) {
            unregisterReceiver(fragmentCallbacks);
            receiverRegistered = false;
        }

        firebaseSync.stop(getApplicationContext());
        serverTimeSync.stop(getApplicationContext());
        purchaseHandler.stop(getApplicationContext());
        resumed = false;
        if(getResources().getString(R.string.useFirebase).equals("true")) {
            AnalyticsTracker.unregisterListener();
        }
    }

    /**
     * A pending purchase check flag triggers a full purchase refresh once and is then cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(EulaPrefs.isPendingPurchaseCheck()) {
            refreshPurchases();
            refreshPurchaseState();
            EulaPrefs.setPendingPurchaseCheck(false);
        }

        // The system download-complete action plus the app's own download and zip actions. These
        // are the broadcasts FragmentCallbacks forwards to the title list.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction("com.telbeza.lonestar.action.TITLEMANIFEST_DOWNLOAD");
        intentFilter.addAction("com.telbeza.lonestar.action.PAUSED");
        intentFilter.addAction("com.telbeza.lonestar.action.RESUMED");
        intentFilter.addAction("com.telbeza.lonestar.action.CANCELLED");
        intentFilter.addAction("com.telbeza.lonestar.action.DOWNLOAD_PROGRESS");
        intentFilter.addAction("com.telbeza.lonestar.action.ZIP_PROGRESS");

        // The flag keeps a resume without a matching pause from registering the same receiver
        // twice.
        if (!receiverRegistered) {
            registerReceiver(fragmentCallbacks, intentFilter);
            receiverRegistered = true;
        }

        firebaseSync.start(getApplicationContext());
        serverTimeSync.start(getApplicationContext());
        purchaseHandler.start(getApplicationContext());

        // A completed download entity that has not been marked checked is handed to the download
        // helper.
        DownloadEntity entity = EulaPrefs.getDownloadEntity();
        if(entity != null && entity.getState() == DownloadHelper.STATE_COMPLETE) {
            if(!EulaPrefs.isDownloadChecked()) {
                downloadHelper.handleCompletedDownload(true);
            }
        }

        showRatingPrompt();
        // Set last, so observer messages posted during onResume are still dropped.
        resumed = true;

        if(getResources().getString(R.string.useFirebase).equals("true")) {
            AnalyticsTracker.registerListener();
        }

    }

    /**
     * The galaxy view opens the start drawer; the settings and forward views open the end drawer;
     * any other id opens nothing. The user label is refreshed in every case.
     */
    @Override
    public void openDrawer(View view) {

        int id = view.getId();

        if (id == R.id.galaxy) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else if(id == R.id.settings_galaxy || id == R.id.navigation_forward) {
            drawerLayout.openDrawer(GravityCompat.END);
        }

        if(EulaPrefs.isSignedIn()) {
            userNameView.setText(EulaPrefs.getUserEmail());
        } else {
            userNameView.setText(getResources().getString(R.string.label_anonymous_user_settings));
        }
    }

    /**
     * Null unless a manager exists and reports connected. Every caller in this class checks for
     * null before using the result.
     */
    @Override
    public DataSource getDataSource() {
        return connectionManager != null && connectionManager.isConnected() ? connectionManager.getDataSourceInstance() : null;
    }

    /**
     * Handles an app link by letting the OS determine which application
     * will handle the link
     *
     * @param link
     * 				the package identifier of the application and appropriate
     * 				parameters required to launch the screen within the application
     */
    public void handleAppLinkPackage(String link) {

        // Everything after the first = is taken as a package id, so a link ending in
        // id=some.package yields some.package. With no = the whole link is used. An installed
        // package is launched; otherwise the link is opened as a URL. Any error is swallowed.
        if(link != null) {

            try {

                String packageId = link.substring(link.indexOf("=") + 1);

                if ((packageId != null &&
                        !packageId.isEmpty()) &&
                        PackageUtils.isInstalled(getApplicationContext(), packageId)) {

                    Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageId);
                    startActivity(launchIntent);

                } else {

                    openUrl(link);
                }

            } catch(Exception e) {

            }
        }
    }

    /**
     *  Opens a generic URL/intent
     *
     * @param url
     * 			a String representing the URL
     */
    public void openUrl(String url) {

        // Null or empty URLs are ignored. A failure, such as no activity for the URI, is
        // swallowed.
        try {

            if(url != null && url.length() > 0) {

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
            }

        } catch(Exception e) {

        }

    }

    /**
     * Attaches the shared billing lifecycle to this activity's lifecycle and subscribes to
     * purchases, receipt responses, purchase results and messages. When offline, a receipt cached
     * for the user is decoded with Gson and verified immediately.
     */
    protected void initViewModel() {
        //Setup shared view-model
        billingLifecycle = StandaloneApplication.getInstance().getBillingClientLifecycle();
        getLifecycle().addObserver(billingLifecycle);
        viewModel = new ViewModelProvider(this).get(BillingViewModel.class);

        billingLifecycle.getPurchases().observe(this, this::onDownloadsChanged);

        viewModel.getReceiptResponse().observe(this, this::onReceiptReceived);

        // update receipt from local cache while offline..
        if (!NetworkUtils.isConnected()) {
            String userId = EulaPrefs.getUserId();
            String json = getStoredReceipt(userId);
            if (json != null) {
                Gson gson = new Gson();
                ReceiptApiResponse response = gson.fromJson(json, ReceiptApiResponse.class);
                viewModel.verifyReceipt(response, connectionManager, (List) billingLifecycle.getPurchases().getValue());
            }
        }

        viewModel.getPurchaseResult().observe(this, HomeActivity::onPurchaseFlagChanged);
        viewModel.getInfoMessage().observe(this, this::showStatusMessage);
        viewModel.getErrorMessage().observe(this, this::showErrorMessage);

    }

    /**
     * Receives download broadcasts and forwards each event to the top fragment only when it is a
     * title list. Any other fragment on top misses the event.
     */
    class FragmentCallbacks extends DownloadReceiverBase {

        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {

            if(getCurrentFragment() != null && getCurrentFragment() instanceof TitleListFragment) {
                getCurrentFragment().onResumeRequested();
            }
        }

        @Override
        public void onProgress(int progress) {

            if(getCurrentFragment() != null && getCurrentFragment() instanceof TitleListFragment) {
                getCurrentFragment().onProgressUpdated(progress);
            }
        }

        @Override
        public void onPause() {

            if(getCurrentFragment() != null && getCurrentFragment() instanceof TitleListFragment) {
                getCurrentFragment().onPauseRequested();
            }
        }

        /**
         * After a cancel, the receiver unregisters itself and clears receiverRegistered, so
         * onPause does not unregister it a second time. The next onResume registers it again.
         */
        @Override
        public void onCancel() {

            if(getCurrentFragment() != null && getCurrentFragment() instanceof TitleListFragment) {

                restoreSubscriptionState();
                getCurrentFragment().onDownloadCancelled();
                getCurrentFragment().onLibraryChanged();

                if(receiverRegistered) {
                    unregisterReceiver(fragmentCallbacks);
                    receiverRegistered = false;
                }
            }
        }

        @Override
        public void onFinish() {

            if(getCurrentFragment() != null && getCurrentFragment() instanceof TitleListFragment) {
                getCurrentFragment().onDownloadFinished();
            }
        }

        @Override
        public void onRefresh() {

            if(getCurrentFragment() != null && getCurrentFragment() instanceof TitleListFragment) {
                getCurrentFragment().onRefreshRequested();
            }
        }

        /**
         * Reloads the product title and stores it in the saved download entity. When StoreLauncher
         * says a store prompt is due, it asks for a store rating at most once per activity
         * instance.
         */
        @Override
        public void onComplete(boolean success) {

            loadProductTitle();

            DownloadEntity entity = EulaPrefs.getDownloadEntity();

            if(entity != null) {

                entity.setTitle(productTitle);
                EulaPrefs.setDownloadEntity(entity);

            }

            if(StoreLauncher.shouldShowStorePrompt(HomeActivity.this) && !storeChecked) {
                storeChecked = true;
                StoreLauncher.requestStoreRating(HomeActivity.this);
            }

        }
    }

    private class PurchaseResponseHandler extends ResponseHandlerBase {

        /**
         * On success, anything not expired is recorded as a purchase. Errors other than the two
         * excluded codes show the server's message in a dialog. Parse errors are printed.
         */
        @Override
        public void onResponse(String response) {

            try {

                JSONObject json = new JSONObject(response);
                int errorCode = json.getInt("ErrorCode");

                if(errorCode == ResponseCode.SUCCESS.value) {

                    boolean voucherExpired = handlePurchaseResponse(json);

                    if(!voucherExpired) {
                        String requestType = json.getString("RequestType");
                        boolean voucherPurchased = EulaPrefs.isVoucherPurchased();
                        boolean serialPurchased = EulaPrefs.isSerialPurchased();

                        // Only a voucher response not yet recorded is applied. It sets the voucher
                        // flag and product, reloads the cached voucher data and the manifest, and
                        // closes the group dialog.
                        if(requestType.equals(RequestType.VOUCHER_BASED.value) && !voucherPurchased) {

                            JSONObject data = json.getJSONObject("Data");
                            String voucherProductId = data.getString("AppProductId");
                            String voucherCode = data.getString("VoucherCode");
                            // The product name is the text after the last dot of the product id,
                            // so a.b.gold gives gold. An id without a dot gives lastIndexOf -1,
                            // and the whole id is used.
                            String voucherProductName = voucherProductId.substring(voucherProductId.lastIndexOf(".") + 1);

                            EulaPrefs.setVoucherPurchased(true);
                            EulaPrefs.setProductId(voucherProductId);
                            EulaPrefs.setProductName(voucherProductName);

                            loadPurchaseInformation();

                            Toast.makeText(getApplicationContext(), "Voucher " + voucherCode + " redeemed", Toast.LENGTH_SHORT).show();

                            if (messageDialog != null && messageDialog.isShowing()) {
                                messageDialog.dismiss();
                            }

                            refreshPurchaseState();

                            loadVoucherManifest(BaseActivity.voucherCode, voucherManifestFilePath, voucherZipFilePath);

                        } else if (requestType.equals(RequestType.SERIAL_NUMBER_BASED.value) || (requestType.equals(RequestType.SERIALNUMBER_VOUCHER_BASED.value) && !serialPurchased)) {

                            // A SERIAL_NUMBER_BASED response is applied whether or not a serial
                            // purchase is already recorded. The combined serial-and-voucher type
                            // is applied only when none is recorded.
                            JSONArray dataArray = json.getJSONArray("Data");
                            JSONObject data = dataArray.getJSONObject(0);
                            String serialProductId = data.getString("InAppPurchaseId");
                            String serialProductName = serialProductId.substring(serialProductId.lastIndexOf(".") + 1);

                            EulaPrefs.setSerialPurchased(true);
                            EulaPrefs.setProductId(serialProductId);
                            EulaPrefs.setProductName(serialProductName);

                            refreshPurchaseState();
                        }
                    }

                } else if(errorCode != ResponseCode.SUCCESS.value
                        && errorCode != ResponseCode.PRODUCT_NOT_ASSIGNED.value
                        && errorCode != ResponseCode.UNHANDLED_EXCEPTION.value) {

                    // An empty message shows no dialog.
                    String message = json.getString("Message");

                    if(!message.equals("")) {

                        String appName = HomeActivity.this.getResources().getString(R.string.shortName);
                        String buttonText = HomeActivity.this.getResources().getString(R.string.label_ok);
                        DialogHelper.createDialog(HomeActivity.this, appName, message, buttonText, null).show();
                    }
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stores the current time as a 14-digit yyyyMMddHHmmss string in the America/Chicago zone,
     * whatever the device's own zone is.
     */
    private class ServerTimeSync extends TimeSyncBase {

        @Override
        public void onSync() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("America/Chicago"));

            String serverTime = formatter.format(new Date());
            EulaPrefs.setServerTime(serverTime);
        }
    }

    /**
     * Pushes the user property map to analytics on each sync, only when the analytics resource
     * switch is on.
     */
    private class AnalyticsUserSync extends UserSyncBase {

        @Override
        public void onSync() {
            if(getResources().getString(R.string.useFirebase).equals("true")) {
                Map<String, String> userMap = buildAnalyticsUserMap();
                firebaseAnalytics.setUserProperties(userMap);
            }
        }
    }
}
