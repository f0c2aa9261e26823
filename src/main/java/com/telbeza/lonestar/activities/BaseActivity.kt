package com.telbeza.lonestar.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.api.AccountApiClient
import billing.PurchaseManager
import com.google.android.material.navigation.NavigationView
import com.telbeza.Lonestar.fmsports.R
import com.telbeza.lonestar.StandaloneApplication
import eula.BaseFragment
import eula.EndUserLicenseFragment
import helpers.BrowserHelper
import helpers.EulaPrefs
import org.json.JSONObject
import service.DataSource
import service.DownloadHelper
import service.InAppTitle
import service.ManifestDownloader
import service.Title
import storage.StorageUtils
import sync.ResponseHandlerBase
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Base of the app's screens: the title and voucher state HomeActivity reads and writes, the URL
 * opener, voucher redemption, billing and time-sync setup, and the licence, which the launcher shows over its
 * own screen until it is accepted.
 */
open class BaseActivity : AppCompatActivity() {

    // Read from purchaseInformation.json by HomeActivity.
    @JvmField var requestType: String? = null
    @JvmField var voucherManifestFilePath: String? = null
    @JvmField var voucherZipFilePath: String? = null
    @JvmField var issuer: String? = null
    @JvmField var couponCode: String? = null
    @JvmField var discountPercentage: String? = null
    @JvmField var productSlug: String? = null
    @JvmField var appReady = false

    // The title named by R.string.product_key_name: HomeActivity's copy may be null, the purchase
    // screen sets its own before reading it.
    @JvmField var productTitle: Title? = null
    /**
     * Reading currentTitle before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var currentTitle: Title
    var titleInfo: Title? = null

    // Null until the main manifest has loaded.
    var productKey: String? = null

    // The purchase screen texts and options of the main manifest, read when asked for.
    val inAppTitle: InAppTitle?
        get() = DataSource(this).inAppTitle

    /**
     * Made on first use, once the activity has its context.
     */
    val manifestDownloader: ManifestDownloader by lazy { ManifestDownloader(this) }
    lateinit var downloadHelper: DownloadHelper

    companion object {
        // The voucher code of purchaseInformation.json, shared by every screen.
        @JvmField var voucherCode: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First in onCreate so loadVoucherManifest and subclasses can use it; using it earlier
        // throws, as it is lateinit.
        downloadHelper = DownloadHelper(this)

        // The licence comes first: the launcher shows it until it is accepted. The dialog then
        // opens Home itself, and a restored launcher gets its dialog back from the fragment manager.
        if (this is WelcomeActivity && savedInstanceState == null && !EulaPrefs.isEulaAccepted()) {
            EndUserLicenseFragment().show(supportFragmentManager, "eula")
        }
    }

    /**
     * Opens the page in the app's own web view screen (with its loading view if asked), or hands
     * it to the browser.
     */
    fun openUrl(url: String, webHandler: Boolean, isShowLoadingView: Boolean) {
        if (webHandler) {
            val intent = Intent(this, WebPageActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("show_loading", isShowLoadingView)
            startActivity(intent)
        } else {
            BrowserHelper.openUrl(url, this)
        }
    }

    /**
     * Connects the shared billing client while this screen lives.
     */
    fun initBilling() {
        lifecycle.addObserver(StandaloneApplication.getInstance().billingClientLifecycle)
    }

    /**
     * Records the server time (Central time) as the screen starts; HomeActivity then keeps it
     * current with its own ServerTimeSync while it is in front.
     */
    fun initTimeSync() {
        val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        // The zone is set on the formatter, so the stored digits are Central time whatever zone
        // the device uses.
        formatter.timeZone = TimeZone.getTimeZone("America/Chicago")
        EulaPrefs.setServerTime(formatter.format(Date()))
    }

    fun loadVoucherManifest(code: String?, manifestPath: String?, zipPath: String?) {
        downloadHelper.loadVoucherManifest(code, manifestPath, zipPath)
    }

    /**
     * Redeems a voucher, serial number or group name; without a code, whatever is assigned to the
     * signed-in user. A successful answer is kept as purchaseInformation.json; every answer is
     * handed to the purchase response handlers.
     */
    fun redeemVoucher(code: String?) {
        val keyName = getString(R.string.product_key_name)
        // The purchase screen's own title wins; otherwise it is loaded by key name, and a missing
        // title sends an empty product id.
        val title = productTitle ?: DataSource(this).loadTitle(keyName)
        val productId = title?.currentEditionInAppProductID ?: ""
        // Read on the calling thread, before the request thread starts.
        val userId = EulaPrefs.getUserId()

        Thread {
            // A blocking call, hence the thread; a null response goes to the error branch below.
            val response = AccountApiClient.getInstance().redeemVoucher(code ?: userId, keyName, productId)
            val body = if (response != null && response.isSuccessful) response.body()?.string() else null
            if (body != null) {
                // Only ErrorCode SUCCESS writes the file; a body that is not JSON or lacks a
                // numeric ErrorCode is not saved, but is still dispatched.
                if (runCatching { JSONObject(body).getInt("ErrorCode") }.getOrNull() == ResponseCode.SUCCESS.value)
                    // writeText replaces any earlier purchaseInformation.json.
                    File(StorageUtils.getDataDirectory(this) + File.separator + "purchaseInformation.json").writeText(body)
                // Called on this background thread, not the UI thread.
                ResponseHandlerBase.dispatch(body)
            } else {
                val error = response?.errorBody()?.string()
                // The server's Message when the error body is JSON carrying one; otherwise, and
                // with no response at all, the check-internet text.
                val message = error?.let { runCatching { JSONObject(it).getString("Message") }.getOrNull() }
                    ?: getString(R.string.message_check_internet)
                // Toasts have to be shown on the UI thread.
                runOnUiThread { Toast.makeText(this, message, Toast.LENGTH_LONG).show() }
            }
        }.start()
    }

    /**
     * Re-reads the purchase state: a paid user no longer sees the drawer's Purchase item, and the
     * fragments on screen show the title as it is now.
     */
    fun refreshPurchaseState() {
        val purchased = PurchaseManager.getInstance(this).isPurchased()
        // Safe-call throughout: a screen without the navigation view or the Purchase item is
        // skipped.
        findViewById<NavigationView>(R.id.navigation_view)?.menu?.findItem(R.id.action_purchase)?.isVisible = !purchased
        // Fragments without a view are skipped, as they have nothing on screen to refresh.
        supportFragmentManager.fragments
            .filter { it is BaseFragment && it.view != null }
            .forEach { (it as BaseFragment).onLibraryChanged() }
    }

    /**
     * The user's profile form after sign in, for apps built with R.bool.InteractiveForm.
     */
    fun showInteractiveForm(userId: String?) {
        if (resources.getBoolean(R.bool.InteractiveForm)) {
            // userId fills the URL's format argument; a null id is formatted as the text "null".
            openUrl(getString(R.string.interactive_form_url, userId), webHandler = true, isShowLoadingView = true)
        }
    }
}
