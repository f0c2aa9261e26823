/*
 * Runs the welcome screen, which waits for the connection manager's callback before loading the
 * main manifest, then the product key and SKU lists, and then starting billing. The SKU lists must
 * be filled before the billing purchases observer runs, because that observer matches purchases
 * only against them. Billing results arrive through LiveData observers registered in initBilling,
 * and the resumed flag keeps dialogs from showing while the screen is paused. Buttons lead to
 * login, purchase options, restore or home, and each one except continue first checks the network.
 */
package com.telbeza.lonestar.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.Purchase
import com.telbeza.Lonestar.fmsports.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.inapp.BillingClientLifecycle
import helpers.DialogHelper
import helpers.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.ui.binding.ActivityWelcomeBinding
import billing.MessageHelper
import billing.PurchaseUtils
import billing.BillingViewModel
import service.ConnectionListener
import service.ConnectionManager
import service.DataSource

class WelcomeActivity : BaseActivity() {

    private lateinit var binding: ActivityWelcomeBinding
    private lateinit var mSkyscapeTitleManager: ConnectionManager
    private var titleManager: DataSource? = null
    private lateinit var billingClientLifecycle: BillingClientLifecycle
    /**
     * Newest purchase that matched a known SKU, set by the purchases observer. The restore button
     * acts only when this is non-null.
     */
    private var restoredPurchase: Purchase? = null
    private lateinit var billingViewModel: BillingViewModel
    /**
     * Set in onResume and cleared in onPause, so observers show alerts and progress dialogs only
     * while the screen is in the foreground.
     */
    private var resumed = false
    /**
     * Empty until a manifest download succeeds. Until then the purchases observer finds no
     * matches.
     */
    private var mInAppProductList = arrayListOf<String>()
    private var mInAppSubscriptionList = arrayListOf<String>()

    /**
     * Any returned data, whatever the result code, forwards its account_link_action extra to
     * HomeActivity with result code 7 and closes this screen. A result with no data leaves the
     * screen open.
     */
    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (data != null) {
            val intent = Intent(this@WelcomeActivity, HomeActivity::class.java).apply {
                putExtra("account_link_action", data.getStringExtra("account_link_action"))
            }
            setResult(7, intent)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Any returned data from the purchase options screen sends the user home. A result without
     * data keeps the welcome screen.
     */
    private val purchaseOptionsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (data != null) {
            openHomeAndFinish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        // Initialize View Binding
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mSkyscapeTitleManager = ConnectionManager(applicationContext)
        // All startup work waits for the title manager's success callback; onDisconnected leaves the
        // screen idle with its buttons enabled.
        mSkyscapeTitleManager.setListener(object : ConnectionListener {
            // The startup steps are chained: manifest, then billing. Progress hides only when the
            // billing callback reports true, which happens on the first purchases emission.
            override fun onConnected() {
                if (NetworkUtils.isConnected()) {
                    showProgress()
                    downloadMainManifestAndSetTitle { success ->
                        if (success) {
                            initBilling { inited ->
                                if (inited) hideProgress()
                            }
                        }
                    }
                } else {
                    showInternetAlert()
                }
            }

            override fun onDisconnected() {}
        })

        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.signInButton.setOnClickListener {
            if (NetworkUtils.isConnected()) {
                val intent = Intent(this, LoginActivity::class.java).apply {
                    putExtra("isVoucherRedeemAttempted", false)
                }
                loginLauncher.launch(intent)
            } else {
                showInternetAlert()
            }
        }

        // A null productKey means no manifest has loaded yet, so the manifest is downloaded first
        // and purchase options open only if that succeeds.
        binding.purchaseButton.setOnClickListener {
            if (NetworkUtils.isConnected()) {
                if (productKey != null) {
                    openPurchaseOptions()
                } else {
                    downloadMainManifestAndSetTitle { success ->
                        if (success) openPurchaseOptions()
                    }
                }
            } else {
                showInternetAlert()
            }
        }

        // Restoring needs a purchase already found by the purchases observer. Otherwise the user
        // gets the restore-failed alert.
        binding.restoreButton.setOnClickListener {
            if (NetworkUtils.isConnected()) {
                if (restoredPurchase != null) {
                    billingViewModel.restorePurchases()
                } else {
                    DialogHelper.showAlert(
                        this,
                        resources.getString(R.string.restore_unsuccess_title),
                        resources.getString(R.string.restore_unsuccess_msg)
                    )
                }
            } else {
                showInternetAlert()
            }
        }

        // Opens home without a result code, unlike openHomeAndFinish.
        binding.continueButton.setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            finish()
            startActivity(intent)
        }
    }

    private fun openPurchaseOptions() {
        val intent = Intent(this, PurchaseOptionsActivity::class.java)
        purchaseOptionsLauncher.launch(intent)
    }

    /**
     * Result code 2 marks that the user reached home through a purchase or a restore.
     */
    private fun openHomeAndFinish() {
        val intent = Intent(this, HomeActivity::class.java)
        setResult(2, intent)
        finish()
        startActivity(intent)
    }

    /**
     * The download runs in its own coroutine and is awaited on the main thread, so the loads and
     * the callback touch the UI thread. The callback is invoked only on success. A false result
     * calls nothing.
     */
    private fun downloadMainManifestAndSetTitle(onResult: ((Boolean) -> Unit)?) {
        GlobalScope.launch(Dispatchers.Main) {
            val isMainManifestDownloaded = GlobalScope.async { manifestDownloader.downloadMainManifest() }.await()
            if (isMainManifestDownloaded) {
                loadProductKey()
                loadProductLists()
                onResult?.invoke(true)
            }
        }
    }

    /**
     * Looks up the key by a name taken from resources, and leaves productKey unchanged when no
     * data source is available.
     */
    private fun loadProductKey() {
        getTitleManager()?.let {
            productKey = it.getProductKey(resources.getString(R.string.product_key_name))
        }
    }

    /**
     * Fetches the data source once the manager reports a connection and caches it. Before
     * connecting it returns null, and the next call tries again.
     */
    fun getTitleManager(): DataSource? {
        if (titleManager == null && mSkyscapeTitleManager.isConnected) {
            titleManager = mSkyscapeTitleManager.getDataSourceInstance()
        }
        return titleManager
    }

    private fun loadProductLists() {
        loadInAppProducts()
        loadSubscriptions()
    }

    private fun loadInAppProducts() {
        mInAppProductList = PurchaseUtils.getInAppSkus()
    }

    private fun loadSubscriptions() {
        mInAppSubscriptionList = PurchaseUtils.getSubscriptionSkus()
    }

    private fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
        binding.signInButton.isEnabled = false
        binding.restoreButton.isEnabled = false
        binding.purchaseButton.isEnabled = false
    }

    private fun hideProgress() {
        binding.progressBar.visibility = View.GONE
        binding.signInButton.isEnabled = true
        binding.restoreButton.isEnabled = true
        binding.purchaseButton.isEnabled = true
    }

    private fun showInternetAlert() {
        DialogHelper.showAlert(this, "Alert", getString(R.string.message_check_internet))
    }

    /**
     * Registers the shared billing lifecycle as an observer of this activity's lifecycle, then
     * wires every billing LiveData to this screen.
     */
    private fun initBilling(onResult: ((Boolean) -> Unit)?) {
        billingClientLifecycle = StandaloneApplication.getInstance().billingClientLifecycle
        lifecycle.addObserver(billingClientLifecycle)
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)

        // Gathers purchases for in-app SKUs first, then subscriptions, and sorts them by
        // purchaseTime with the newest first. For example, matches with times 100 and 200 leave
        // the 200 purchase as restoredPurchase. onResult(true) fires on every emission, even when
        // nothing matched.
        billingClientLifecycle.purchases.observe(this) { purchases ->
            val prodsPurchased = ArrayList<Purchase>()
            mInAppProductList.forEach { sku ->
                PurchaseUtils.findPurchase(purchases, sku)?.let { prodsPurchased.add(it) }
            }
            mInAppSubscriptionList.forEach { sku ->
                PurchaseUtils.findPurchase(purchases, sku)?.let { prodsPurchased.add(it) }
            }
            if (prodsPurchased.size > 1) prodsPurchased.sortByDescending { it.purchaseTime }
            if (prodsPurchased.isNotEmpty()) {
                restoredPurchase = prodsPurchased[0]
                val sku = prodsPurchased[0].skus.get(0)
            }
            onResult?.invoke(true)
        }

        // On each pending-purchase signal, every purchase in the current list that is PURCHASED
        // but not yet acknowledged gets acknowledged by its token.
        billingViewModel.pendingPurchases.observe(this) {
            billingClientLifecycle.purchases.value!!.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                    billingClientLifecycle.acknowledgePurchase(purchase.purchaseToken)
                }
            }
        }

        billingViewModel.alertMessage.observe(this) { message ->
            if (resumed) DialogHelper.showAlert(this, resources.getString(R.string.shortName), message)
        }

        // True shows the blocking verification dialog. False dismisses it with an empty message.
        billingViewModel.verifying.observe(this) { inProgress ->
            if (resumed) {
                if (inProgress) {
                    DialogHelper.showProgress(this, resources.getString(R.string.msg_receipt_verify_wait), true)
                } else {
                    DialogHelper.showProgress(this, "", false)
                }
            }
        }

        // Each receipt response is verified against the connection manager and the current
        // purchase list.
        billingViewModel.receiptResponse.observe(this) { receiptAPIResponse ->
            billingViewModel.verifyReceipt(
                receiptAPIResponse,
                mSkyscapeTitleManager,
                billingClientLifecycle.purchases.value!!
            )
        }

        // A successful restore or purchase shows a toast and leaves through openHomeAndFinish. A
        // false result does nothing.
        billingViewModel.purchaseResult.observe(this) { isSuccess ->
            if (isSuccess) {
                Toast.makeText(this, resources.getString(R.string.msg_restore_success), Toast.LENGTH_LONG).show()
                openHomeAndFinish()
            }
        }

        billingViewModel.errorMessage.observe(this) { message ->
            if (resumed) MessageHelper.showError(this, message)
        }

        billingViewModel.infoMessage.observe(this) { message ->
            if (resumed) MessageHelper.showInfo(this, message)
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }
}
