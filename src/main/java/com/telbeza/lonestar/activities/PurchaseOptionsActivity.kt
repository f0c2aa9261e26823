/*
 * Shows a purchase screen built from inAppTitle and lets the user buy the selected option through
 * a billing view model. onCreate fills the header, feature list and option cards and sets click
 * listeners, and it registers a connection listener whose onConnected wires the billing observers.
 * Those observers turn LiveData from the shared BillingClientLifecycle and BillingViewModel into
 * price updates, purchase acknowledgement, receipt verification, dialogs and the final result. The
 * isResumed flag, set in onResume and cleared in onPause, keeps most dialogs from appearing while
 * the screen is not in front. The license agreement opens from a copy in the data directory and is
 * downloaded on the IO dispatcher first if that copy is missing.
 */
package com.telbeza.lonestar.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.telbeza.Lonestar.fmsports.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.inapp.BillingClientLifecycle
import com.telbeza.lonestar.inapp.ProductType
import com.telbeza.lonestar.repository.models.PurchaseOption
import storage.FileUtils
import storage.StorageUtils
import helpers.BrowserHelper
import helpers.DialogHelper
import helpers.EulaPrefs
import helpers.NetworkUtils
import app.api.ServerUrls
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import adapters.FeaturesAdapter
import adapters.PurchaseCardAdapter
import databinding.ActivityPurchaseOptionsBinding
import billing.BillingViewModel
import billing.MessageHelper
import service.ConnectionListener
import service.ConnectionManager

class PurchaseOptionsActivity : BaseActivity() {

    private lateinit var binding: ActivityPurchaseOptionsBinding

    private lateinit var featuresAdapter: FeaturesAdapter
    private lateinit var cardAdapter: PurchaseCardAdapter

    /**
     * Index into purchaseOptions of the chosen card. It starts at 0, so the first card is
     * preselected when the adapter is built, and onItemSelected updates it. The purchase button
     * reads the product at this index.
     */
    private var selectedPurchaseOptionPosition = 0

    /**
     * Notifies this screen through its listener when the connection is up, and is later passed to
     * verifyReceipt.
     */
    private lateinit var titleManager: ConnectionManager
    private lateinit var billingClientLifecycle: BillingClientLifecycle
    private lateinit var billingViewModel: BillingViewModel

    /**
     * Most observers check this before showing UI, so alerts, progress dialogs and errors are
     * dropped while the activity is paused.
     */
    private var isResumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        populateUi()
        setupClickListeners()
        // The billing observers are wired in onConnected rather than here. Until that callback
        // runs, billingViewModel stays uninitialized and the purchase button shows the internet
        // error.
        titleManager = ConnectionManager(applicationContext)
        titleManager.setListener(object : ConnectionListener {
            override fun onConnected() {
                setupBillingObservers()
            }

            override fun onDisconnected() {}
        })
    }

    /**
     * Replaced in populateUi by the same list the card adapter holds, so prices written into these
     * objects show up in the cards.
     */
    private var purchaseOptions: ArrayList<PurchaseOption> = arrayListOf()

    /**
     * Set on each purchase click before startPurchase. The subscriptionExists dialog reuses it to
     * continue the same purchase.
     */
    private lateinit var selectedSku: String


    /**
     * This is called from onConnected, so the billing observers and the view model exist only
     * after the title is ready. Until then the purchase button shows the internet error.
     */
    private fun setupBillingObservers() {
        // Create ViewModel
        billingClientLifecycle = StandaloneApplication.getInstance().billingClientLifecycle
        // Registers the shared billing lifecycle object so it receives this activity's lifecycle
        // events.
        lifecycle.addObserver(billingClientLifecycle)
        // Scoped to this activity, so the same view model instance is returned while the
        // activity's ViewModelStore lives.
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)

        // Each option is matched by productId and takes the SkuDetails price string. For example,
        // an option whose productId is a key in the map gets that entry's price. Options with no
        // entry keep their current price. An empty map changes nothing.
        billingClientLifecycle.skuDetailsMap.observe(this, Observer { skuDetailsMap: Map<String, SkuDetails?> ->
            if (skuDetailsMap.isNotEmpty()) {

                // get and set prices
                purchaseOptions.forEachIndexed { index, purchaseOption ->

                    skuDetailsMap[purchaseOption.productId]?.let { skuDetails ->
                        purchaseOption.price = skuDetails.price
                        cardAdapter.notifyItemChanged(index)
                    }
                }

                cardAdapter.notifyDataSetChanged()

            }
        })

        // A non-null product list triggers a purchase query. A null list is ignored.
        billingClientLifecycle.skuList.observe(
            this,
            Observer { skuList: List<String?>? ->
                if (skuList != null) {
                    billingViewModel.queryPurchases()
                }
            }
        )

        billingClientLifecycle.billingUnavailable.observe(this, Observer {
            if (isResumed) {
                showBillingUnavailableDialog()
            }
        })


        // The emitted list is not used. Every purchase in billingClientLifecycle.purchases that is
        // PURCHASED but not yet acknowledged is acknowledged by its token. This expects purchases
        // to hold a non-null list with non-null entries.
        billingViewModel.pendingPurchases.observe(
            this,
            Observer { pendingPurchases: List<Purchase?>? ->
                val purchases: List<Purchase?> = billingClientLifecycle.purchases.value!!
                for (purchase in purchases) {
                    if (purchase!!.purchaseState == Purchase.PurchaseState.PURCHASED &&
                        !purchase.isAcknowledged
                    ) {
                        billingClientLifecycle.acknowledgePurchase(purchase.purchaseToken)
                    }
                }
            }
        )


        billingViewModel.alertMessage.observe(this, Observer { alertMessage: String? ->
            if (isResumed) {
                // Alerts use the app's short name as their title.
                val title = resources.getString(R.string.shortName)
                DialogHelper.showAlert(this, title, alertMessage!!)
            }
        })


        // true shows a progress dialog with the receipt-verification message, and false hides it
        // by passing an empty message.
        billingViewModel.verifying.observe(this, Observer { verifyProgress ->
            if (isResumed) {
                if (verifyProgress)
                    DialogHelper.showProgress(
                        this,
                        resources.getString(R.string.msg_receipt_verify_wait),
                        true
                    ) else
                    DialogHelper.showProgress(this, "", false)
            }
        })

        // Each receipt response is verified together with the connection manager and the current
        // purchase list.
        billingViewModel.receiptResponse.observe(this, Observer {
            billingViewModel.verifyReceipt(
                it,
                titleManager,
                billingClientLifecycle.purchases.value!!
            )
        })

        // Only a true result acts: it shows a success toast and finishes with the success result.
        // A false result is ignored.
        billingViewModel.purchaseResult.observe(this, Observer { success ->
            if (success) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.msg_purchase_success),
                    Toast.LENGTH_LONG
                ).show()
                finishWithSuccess()
            }
        })

        /**
         * Observer definition for the errorMessage LiveData. This gives the UI an opportunity
         * to display an error message to the user.
         */
        billingViewModel.errorMessage.observe(this, Observer { message ->
            if (isResumed) {
                MessageHelper.showError(this, message)
            }
        })

        billingViewModel.infoMessage.observe(this, Observer { message ->
            if (isResumed) {
                MessageHelper.showInfo(this, message)
            }
        })



        /**
         * Observer definition for the billingResult LiveData. When it carries billing flow
         * parameters, the billing flow is launched with them.
         */
        billingViewModel.billingFlow.observe(this, Observer { billingFlowParams ->
            if (billingFlowParams != null) {
               billingClientLifecycle.launchBillingFlow(this, billingFlowParams)
            }
        })

        billingClientLifecycle.purchaseFailure.observe(
            this,
            Observer { msg ->
                if (msg.length > 0) {
                }
            }
        )


        // The Manage button opens the subscription management URL with this app's package appended
        // as a query parameter, and Cancel only dismisses the dialog.
        billingViewModel.alreadySubscribed.observe(
            this,
            Observer {
                if (isResumed) {
                    DialogHelper.createConfirmDialog(
                        this,
                        "",
                        StandaloneApplication.getAppContext().resources
                            .getString(R.string.msg_already_subscribed),
                        StandaloneApplication.getAppContext().resources
                            .getString(R.string.label_manage),
                        DialogInterface.OnClickListener { _, _ ->
                            BrowserHelper.openUrl(
                                resources.getString(R.string.manage_subscriptions_url)
                                        + "?package="
                                        + applicationContext.packageName,
                                this
                            )
                        },
                        StandaloneApplication.getAppContext().resources
                            .getString(R.string.label_cancel),
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    ).show()
                }
            }
        )


        // The first button opens the same management page. The second dismisses the dialog and
        // goes on with the purchase of selectedSku, passing null as the second argument.
        billingViewModel.subscriptionExists.observe(
            this,
            Observer {
                if (isResumed) {
                    DialogHelper.createConfirmDialog(
                        this,
                        "",
                        StandaloneApplication.getAppContext().resources
                            .getString(R.string.msg_subscription_exists),
                        StandaloneApplication.getAppContext().resources
                            .getString(R.string.lable_cancel_subscription),
                        DialogInterface.OnClickListener { _, _ ->
                            BrowserHelper.openUrl(
                                resources.getString(R.string.manage_subscriptions_url)
                                        + "?package="
                                        + applicationContext.packageName,
                                this
                            )
                        },
                        StandaloneApplication.getAppContext().resources
                            .getString(R.string.label_purchase_btn),
                        DialogInterface.OnClickListener { dialog, _ ->
                            // Continue purchase sku flow.
                            dialog.dismiss()
                            billingViewModel.purchase(selectedSku, null)
                        }
                    ).show()
                }
            }
        )

    }

    /**
     * The dialog cannot be cancelled, so the user must press Ok, which closes this activity.
     */
    private fun showBillingUnavailableDialog() {
        DialogHelper.createDialog(
            this,
            this.getString(R.string.billing_unavailable_message),
            "Please make sure you have updated Google Play store, google services and you are logged in with google account in them.",
            "Ok"
        ) { _, _ ->
            this.finish()
        }.apply {
            setCancelable(false)
        }.show()
    }

    private fun showInternetError() {
        DialogHelper.showAlert(this, "Alert", getString(R.string.message_check_internet))
    }

    /**
     * INVISIBLE hides the subscription label for one-time INAPP products but keeps its layout
     * space, so the cards do not shift. Any other type shows the label.
     */
    private fun updateSubscriptionLabelVisibility(position: Int) {
        val purchaseOption = purchaseOptions[position]

        binding.run {
            if (purchaseOption.type == ProductType.INAPP.type) {
                subscriptionLabel.visibility = View.INVISIBLE
            } else {
                subscriptionLabel.visibility = View.VISIBLE
            }
        }
    }

    private fun setupClickListeners() {
        binding.run {
            downloadLicenseButton.setOnClickListener {
                openLicenseAgreement()
            }

            termsButton.setOnClickListener {
                openLicenseAgreement()
            }

            purchaseButton.setOnClickListener {
                // Both checks are needed: the network must be connected, and billingViewModel
                // exists only after onConnected has run setupBillingObservers.
                if (NetworkUtils.isConnected() && ::billingViewModel.isInitialized) {
                    selectedSku = purchaseOptions[selectedPurchaseOptionPosition].productId
                    // The pending-purchase flag is stored before the purchase flow starts.
                    EulaPrefs.setPendingPurchaseCheck(true)
                    billingViewModel.startPurchase(selectedSku, purchaseOptions)

                } else {
                    showInternetError()
                }
            }

            closeButton.setOnClickListener {
                finish()
            }
        }
    }

    private fun openLicenseAgreement() {
        // The cached copy lives at a fixed name in the data directory, for example
        // <dataDir>/lonestar_licenseagreement.htm, so a later tap reuses it without downloading.
        val path = StorageUtils.getDataDirectory(applicationContext) +
                File.separator +
                "lonestar_licenseagreement.htm"

        if (FileUtils.exists(path)) {
            openLicenseUrl(path)
        } else {
            downloadLicenseAsyncAndOpen(path)
        }
    }

    /**
     * Runs on the IO dispatcher. It returns the path when the download completes and null after
     * any exception.
     */
    private suspend fun doInBackgroundDownloadLicense(path: String) = withContext(Dispatchers.IO) {
        try {
            // The download address is passed through ServerUrls.resolve before the connection
            // opens.
            val url = URL(ServerUrls.resolve("https://downloads.example/license_agreement/license.htm"))
            val connection = url.openConnection()
            connection.connect()
            val fileLength = connection.contentLength

            val input = connection.getInputStream()
            val file = File(path)

            // Any old file is removed and a new empty one is created, because the stream below
            // opens in append mode and would otherwise add to old content.
            if (file.exists()) {
                file.delete()
            }

            file.createNewFile()

            val output = FileOutputStream(path, true)

            val data = ByteArray(1024)
            var total = 0
            var count = 0
            var progress = 0

            // Stops once contentLength bytes are read or the stream ends (read returns -1). If the
            // server sends no length, contentLength is -1 and the whole stream is read.
            while ((fileLength < 0 || total < fileLength) && count != -1) {
                count = input.read(data)
                if (count > -1) {
                    total += count
                    output.write(data, 0, count)
                    // Percent of the declared length, for example 512 of 2048 bytes gives 25.
                    // progress only ever rises.
                    val currentProgress = total * 100 / fileLength
                    if (currentProgress > progress) {
                        progress = currentProgress
                    }
                }
            }

            output.flush()
            output.close()
            input.close()

            // A stream that ends early throws here, so the catch block deletes the partial file.
            // This check never fires when the length is unknown (-1).
            if (total < fileLength) throw IOException("License download ended at $total of $fileLength bytes")
            path
        } catch (e: Exception) {
            e.printStackTrace()
            // No empty or partial copy is left for openLicenseAgreement to reuse.
            File(path).delete()

            // Return null
            null
        }
    }

    private fun downloadLicenseAsyncAndOpen(licensePath: String) {
        // Runs on the main thread so the progress bar and dialogs can be touched. The download
        // itself is awaited from the IO-bound helper.
        GlobalScope.launch(Dispatchers.Main) {
            binding.progressBar.visibility = View.VISIBLE

            val result = GlobalScope.async {
                doInBackgroundDownloadLicense(licensePath)
            }.await()

            // On failure the internet error is shown.
            binding.progressBar.visibility = View.GONE
            // A non-null result means the file at licensePath was written in full.
            if (result != null) {
                openLicenseUrl(licensePath)
            } else {
                showInternetError()
            }
        }
    }

    private fun openLicenseUrl(path: String) {
        val licenseUrl = "file://$path"
        openUrl(licenseUrl, webHandler = true, isShowLoadingView = false)
    }

    private fun finishWithSuccess() {
        // The purchase is stored as done before the activity closes.
        EulaPrefs.setPurchased(true)

        val intent = Intent()
        // The caller receives result code 2 with an empty intent.
        setResult(2, intent)
        finish()
    }

    /**
     * Nothing here runs when inAppTitle is null. In that case the texts stay unset, the adapters
     * are not created and purchaseOptions stays empty.
     */
    private fun populateUi() {
        // Populate the in-app title
        inAppTitle?.run {
            binding.inAppHeader.text = inAppHeader

            binding.inAppSubHeader.text = inAppSubHeader

            binding.termsAndConditionsText.text = termsAndConditions

            featuresAdapter = FeaturesAdapter(featureList)
            binding.featuresRecyclerView.adapter = featuresAdapter

            val purchaseOptions = inAppSubscriptions
            // The outer field is assigned the same list the card adapter receives.
            this@PurchaseOptionsActivity.purchaseOptions = purchaseOptions
            cardAdapter = object : PurchaseCardAdapter(
                this@PurchaseOptionsActivity,
                purchaseOptions,
                selectedPurchaseOptionPosition
            ) {
                // Selecting a card records its position and shows or hides the subscription label
                // for that product's type.
                override fun onItemSelected(position: Int) {
                    selectedPurchaseOptionPosition = position

                    updateSubscriptionLabelVisibility(selectedPurchaseOptionPosition)
                }
            }

            binding.cardsRecyclerView.adapter = cardAdapter
        }
    }

    override fun onPause() {
        super.onPause()
        // From here until the next onResume, guarded observers skip their dialogs and messages.
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }
}
