/*
 * Runs a paywall screen that loads the current title's edition over a ConnectionManager
 * connection, shows its logo and price, and starts a purchase or restore through the Play Billing
 * library. Once the connection callback fires, four steps run in a fixed order: title details,
 * edition SKUs and button, view click handlers, then billing observers. Billing state arrives as
 * LiveData from BillingClientLifecycle and BillingViewModel. The observers update the price text,
 * remember the newest matching purchase, show dialogs only while the screen is visible, and move
 * to HomeActivity once a purchase or restore succeeds. An optional product carousel with keyword
 * filtering is set up when the launch intent asks for it.
 */
package com.telbeza.lonestar.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.telbeza.Lonestar.fmsports.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.inapp.BillingAction
import com.telbeza.lonestar.inapp.BillingClientLifecycle
import com.telbeza.lonestar.repository.models.Product
import app.messaging.AnalyticsTracker
import helpers.DialogHelper
import helpers.EulaPrefs
import helpers.NetworkUtils
import adapters.CarouselAdapter
import billing.BillingViewModel
import billing.PurchaseUtils
import billing.MessageHelper
import catalog.ProductCatalog
import billing.PurchaseManager
import it.sephiroth.android.library.tooltip.Tooltip
import service.ConnectionManager
import service.DataSource
import service.ConnectionListener

class PurchaseActivity : BaseActivity() {

    /**
     * True exactly when PurchaseUtils returns at least one subscription SKU. When true, the
     * purchase button opens the options screen instead of buying the current edition directly.
     */
    private var hasPurchases: Boolean = false

    /**
     * Newest purchase matching a known in-app or subscription SKU, set by the purchases observer.
     * The restore link only calls restorePurchases when this is non-null.
     */
    private var purchase: Purchase? = null
    /**
     * Set in onStart and onResume and cleared in onPause. Billing observers check it so that
     * dialogs and alerts are only raised while the screen is in the foreground.
     */
    private var isActivityVisible: Boolean = false
    /**
     * Starts as the current edition's product ID and is replaced by the first SKU of the newest
     * matching purchase. The SKU details observer reads it to find the price to show.
     */
    private var inAppProductId: String = ""
    private var productPrice: String = ""

    private var inAppProductList: ArrayList<String> = arrayListOf()
    private var inAppSubscriptionList: ArrayList<String> = arrayListOf()

    private lateinit var skyscapeTitleManager: ConnectionManager
    private var showCarousel: Boolean = false

    private lateinit var closeButton: ImageView
    private lateinit var titleLogo: ImageView
    private lateinit var purchaseNowButton: Button
    private lateinit var restoreText: TextView

    private lateinit var purchaseRestoreMsgOne: TextView
    private lateinit var purchaseRestoreMsgTwo: TextView

    private lateinit var carouselView: RecyclerView
    private lateinit var carouselAdapter: CarouselAdapter

    private lateinit var filterButton: ImageButton
    private lateinit var exitCarouselSearch: ImageView
    private lateinit var searchView: SearchView
    private lateinit var filterText: TextView

    private lateinit var billingClientLifecycle: BillingClientLifecycle
    private lateinit var billingViewModel: BillingViewModel

    /**
     * Toggles between search mode and normal mode. Search mode hides the logo, filter controls,
     * messages and buttons and shows the SearchView; normal mode reverses this. The query listener
     * is registered again on every call, and each registration replaces the previous one.
     */
    private fun toggleCarouselSearch(products: Array<Product>) {
        // The view is looked up again on every call, because only the carousel layout contains it.
        searchView = findViewById(R.id.carousel_search)

        if (searchView.visibility == View.VISIBLE) {
            exitCarouselSearch.visibility = View.GONE
            searchView.visibility = View.GONE
            titleLogo.visibility = View.VISIBLE
            filterButton.visibility = View.VISIBLE
            filterText.visibility = View.VISIBLE

            purchaseRestoreMsgOne.visibility = View.VISIBLE
            purchaseRestoreMsgTwo.visibility = View.VISIBLE
            purchaseNowButton.visibility = View.VISIBLE
            restoreText.visibility = View.VISIBLE

            // The list reset is delayed by 200 ms after the search controls are hidden.
            Handler(Looper.getMainLooper()).postDelayed(
                { resetCarouselProducts(this, products) }, 200
            )
        } else {
            exitCarouselSearch.visibility = View.VISIBLE
            searchView.visibility = View.VISIBLE
            searchView.requestFocusFromTouch()
            searchView.queryHint = "Type keyword"

            filterButton.visibility = View.GONE
            filterText.visibility = View.GONE
            titleLogo.visibility = View.GONE
            purchaseNowButton.visibility = View.GONE

            purchaseRestoreMsgOne.visibility = View.GONE
            purchaseRestoreMsgTwo.visibility = View.GONE
            purchaseNowButton.visibility = View.GONE
            restoreText.visibility = View.GONE

        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Restores the full product array before each filter, so every keystroke filters the
            // complete list rather than the previous result. For example, typing "ab" and then
            // deleting back to "a" still matches everything that contains "a".
            override fun onQueryTextChange(searchText: String): Boolean {
                // Once the field is cleared the keyboard is dismissed, because there is nothing
                // left to type.
                if (TextUtils.isEmpty(searchText)) {
                    hideKeyboard()
                }
                carouselAdapter.setProducts(products)
                carouselAdapter.filter.filter(searchText)
                // Returning false leaves the SearchView's default handling in place for both
                // change and submit.
                return false
            }

            override fun onQueryTextSubmit(s: String): Boolean {
                return false
            }
        })
    }


    /**
     * Clears the query without submitting it and filters with an empty string, so the adapter
     * shows the whole array again.
     */
    private fun resetCarouselProducts(activity: PurchaseActivity, products: Array<Product>) {
        activity.apply {
            searchView.setQuery("", false)
            carouselAdapter.setProducts(products)
            carouselAdapter.filter.filter("")
        }
    }


    /**
     * The dialog cannot be cancelled, so its only exit is the button, and that button closes this
     * activity.
     */
    private fun showBillingUnavailableDialog() {
        DialogHelper.createDialog(
            this,
            getString(R.string.billing_unavailable_message),
            "Please make sure you have updated Google Play store, google services and you are logged in with google account in them.",
            "Ok"
        ) { _, _ ->
            finish()
        }.apply {
            setCancelable(false)
            show()
        }
    }

    /**
     * Chooses a logo key from the purchase state. A purchase plus a stored user ID gives the key
     * product_key_name + "." + userId with the purchased flag true; for example, "app" and "u1"
     * give "app.u1". Otherwise currentTitle.sample replaces the user ID, and nothing is loaded
     * when currentTitle is null. Without a connected data source or a returned bitmap, the image
     * view keeps whatever it already shows.
     */
    private fun loadTitleLogo() {
        val titleSource = getSkyscapeTitle()
        val titleId = EulaPrefs.getTitleId()
        val host = resources.getString(R.string.product_key_name)
        if (titleSource != null) {
            val purchased = PurchaseManager.getInstance(this).isPurchased()
            val logo =
                if (purchased && EulaPrefs.getUserId() != null) {
                    titleSource.loadLogo(titleId, host + "." + EulaPrefs.getUserId(), true)
                } else {
                    if (currentTitle == null) {
                        null
                    } else {
                        titleSource.loadLogo(titleId, host + "." + currentTitle.sample, purchased)
                    }
                }
            if (logo != null)
                titleLogo.setImageBitmap(logo)
        }
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    private fun hideKeyboard() {
        // Check if no view has focus:
        val view = this.currentFocus
        if (view != null) {
            val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Binds every billing LiveData to this activity's lifecycle. It must run after
     * setupViewActions has assigned the views, and it assigns billingViewModel, which the click
     * handlers from setupViewActions use only once tapped.
     */
    private fun observeBilling() {
        billingClientLifecycle = StandaloneApplication.getInstance().billingClientLifecycle
        // Registering as a lifecycle observer lets the billing client follow this activity's start
        // and stop events.
        lifecycle.addObserver(billingClientLifecycle)

        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)

        val activity = this

        // Builds the price message "msg_purchase + price" and turns a fixed range of characters
        // (18 to 25) into a link that shows a tooltip. If inAppProductId has no entry in the map,
        // or the span range is out of bounds, the exception is caught. In that case the message is
        // left as it was, or shown with fewer spans.
        billingClientLifecycle.skuDetailsMap.observe(this, Observer { skuDetailsMap ->
            if (skuDetailsMap.isNotEmpty()) {
                try {
                    val skuDetails = skuDetailsMap[inAppProductId]!!
                    productPrice = skuDetails.price
                    val productDescription: String =
                        resources.getString(R.string.msg_purchase) + " " + productPrice

                    purchaseRestoreMsgTwo.text = productDescription
                    val productDescriptionSS =
                        SpannableString(resources.getString(R.string.msg_purchase) + " " + productPrice)
                    // If setSpan throws, the inner catch still lets the unspanned text be assigned
                    // below.
                    try {
                        val str =
                            resources.getString(R.string.tooltip_purchase_access)

                        productDescriptionSS.setSpan(object :
                            URLSpan(str) {
                            override fun onClick(view: View) {
                                super.onClick(view)
                                Tooltip.make(
                                    activity,
                                    Tooltip.Builder(101)
                                        .anchor(view, Tooltip.Gravity.TOP)
                                        .closePolicy(
                                            Tooltip.ClosePolicy().insidePolicy(true, false)
                                                .outsidePolicy(true, false)
                                            , 4000
                                        )
                                        .activateDelay(900)
                                        .showDelay(400)
                                        .text(resources.getString(R.string.tooltip_purchase_access))
                                        .maxWidth(600)
                                        .withStyleId(R.style.ToolTipLayoutDefaultStyle_)
                                        .withArrow(true)
                                        .withOverlay(false)
                                        .build()
                                ).show()
                            }
                        }, 18, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // This span uses the same character range as the link, so the link text is
                        // drawn in dark grey.
                        productDescriptionSS.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    activity,
                                    R.color.dark_grey
                                )
                            ), 18, 25, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    purchaseRestoreMsgTwo.text = productDescriptionSS
                    // LinkMovementMethod is needed for taps on the URLSpan to reach its onClick.
                    purchaseRestoreMsgTwo.movementMethod = LinkMovementMethod.getInstance()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Gathers matches for every in-app SKU first and then every subscription SKU, and keeps
        // only the newest of them. That purchase becomes the restore candidate, and its first SKU
        // becomes the product whose price is shown.
        billingClientLifecycle.purchases.observe(this, Observer { purchases ->
            val eligiblePurchases = ArrayList<Purchase>()

            val inAppCount = inAppProductList.size
            for (i in 0 until inAppCount) {
                val purchase =
                    PurchaseUtils.findPurchase(purchases, inAppProductList[i])
                if (purchase != null) {
                    eligiblePurchases.add(purchase)
                }
            }

            val subsCount = inAppSubscriptionList.size
            for (i in 0 until subsCount) {
                val subscription =
                    PurchaseUtils.findPurchase(purchases, inAppSubscriptionList[i])
                if (subscription != null) {
                    eligiblePurchases.add(subscription)
                }
            }

            if (eligiblePurchases.size > 1) {
                // Sorts by purchaseTime in descending order. For example, times 100 and 300 come
                // out as 300 and then 100.
                eligiblePurchases.sortWith(Comparator { purchase1: Purchase, purchase2: Purchase ->
                    //Most recent purchase first.
                    (purchase2.purchaseTime).compareTo(purchase1.purchaseTime)
                })
            }

            // With no match, purchase and inAppProductId keep their previous values.
            if (eligiblePurchases.size > 0) {
                val latestPurchase = eligiblePurchases[0]
                purchase = latestPurchase
                inAppProductId = latestPurchase.skus[0]
            }
        })

        // Any non-null update asks the view model to query purchases again, even if the list is
        // empty.
        billingClientLifecycle.purchaseUpdates.observe(this, Observer { purchases ->
            purchases
                ?.let { billingViewModel.queryPurchases() }
        })

        billingClientLifecycle.billingUnavailable.observe(this, Observer {
            if (isActivityVisible) {
                showBillingUnavailableDialog()
            }
        })

        // Consumes every purchase in the PURCHASED state that is not yet acknowledged. Pending or
        // acknowledged purchases are left alone.
        billingViewModel.pendingPurchases.observe(this, Observer { pendingPurchases ->
            val purchases = billingClientLifecycle.purchases.value!!
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        billingClientLifecycle.consumePurchase(purchase.purchaseToken)
                    }
                }
            }
        })

        billingViewModel.dialogMessage.observe(this, Observer { dialogMessage ->
            if (isActivityVisible)
                DialogHelper.showAlert(
                    this,
                    resources.getString(R.string.shortName),
                    dialogMessage
                )
        })

        billingViewModel.verifying.observe(this, Observer { isVerifying ->
            if (isActivityVisible) {
                if (isVerifying) {
                    // The same helper both shows the progress dialog (true) and hides it (false).
                    DialogHelper.showProgress(
                        this,
                        resources.getString(R.string.msg_receipt_verify_wait),
                        true
                    )
                } else {
                    DialogHelper.showProgress(this, "", false)
                }
            }
        })

        // Sends the receipt response for verification along with the connection manager and the
        // current purchase list.
        billingViewModel.receiptResponse.observe(this, Observer { response ->
            val purchases = billingClientLifecycle.purchases.value!!
            billingViewModel.verifyReceipt(response, skyscapeTitleManager, purchases)
        })

        // Only a true result acts. The toast depends on whether the view model's action is
        // PURCHASE or something else, which is treated as a restore, and either way the screen
        // moves on to home.
        billingViewModel.purchaseResult.observe(this, Observer {
            if (it) {
                if (billingViewModel.action.value == BillingAction.PURCHASE) {
                    Toast.makeText(
                        activity,
                        resources.getString(R.string.msg_purchase_success),
                        Toast.LENGTH_LONG
                    ).show()

                    // The purchase button's label is greyed out once a purchase has succeeded.
                    purchaseNowButton.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.inapp_btn_lbl_disable
                        )
                    )
                } else {
                    Toast.makeText(
                        activity,
                        resources.getString(R.string.msg_restore_success),
                        Toast.LENGTH_LONG
                    ).show()
                }
                goToHome()
            }
        })

        billingViewModel.alertMessage.observe(this, Observer { alertMessage ->
            if (isActivityVisible)
                MessageHelper.showAlert(this, alertMessage)
        })

        billingViewModel.errorMessage.observe(this, Observer {
            if (isActivityVisible)
                MessageHelper.showError(this, it)
        })

        // The view model prepares the flow parameters, and launching needs this activity, so the
        // launch happens here.
        billingViewModel.billingFlow.observe(this, Observer { billingFlow ->
            if (billingFlow != null) {
                billingClientLifecycle.launchBillingFlow(this, billingFlow)
            }
        })

        billingClientLifecycle.purchaseFailure.observe(this, Observer { purchaseFailureUpdate ->
            purchaseFailureUpdate.length
        })

        // A true status means there was nothing to restore, and the user is told so.
        billingViewModel.restoreStatus.observe(this, Observer { nothingToRestore ->
            if (nothingToRestore) {
                DialogHelper.showAlert(
                    this,
                    resources.getString(R.string.restore_unsuccess_title),
                    resources.getString(R.string.restore_unsuccess_msg)
                )
            }
        })
    }

    /**
     * Records the purchase in preferences, returns result code 2 with a HomeActivity intent to the
     * caller, finishes this screen and also starts HomeActivity directly.
     */
    private fun goToHome() {
        EulaPrefs.setPurchased(true)
        val intent = Intent(this, HomeActivity::class.java)
        setResult(2, intent)
        finish()
        startActivity(intent)
    }

    /**
     * The carousel views exist only in the carousel layout, so this does nothing unless
     * showCarousel is true. Any lookup or setup exception is caught and printed.
     */
    private fun setupCarousel(showCarousel: Boolean) {
        if (showCarousel) {
            try {
                carouselView = findViewById(R.id.carousel_recycler_view)
                carouselView.layoutManager =
                    LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
                // The products are loaded once here, and the same array is passed to every toggle
                // so that filtering always starts from the full catalog.
                val products = ProductCatalog.getInstance(this).products
                carouselAdapter = CarouselAdapter(this, products)
                carouselView.adapter = carouselAdapter

                filterButton = findViewById(R.id.btn_filter)
                filterText = findViewById(R.id.txt_carousel_header)
                exitCarouselSearch = findViewById(R.id.btn_previous)

                // The filter button, the header text and the back arrow all call the same toggle,
                // so any of them can switch search mode on or off.
                filterButton.setOnClickListener {
                    toggleCarouselSearch(products)
                }

                filterText.setOnClickListener {
                    toggleCarouselSearch(products)
                }

                exitCarouselSearch.setOnClickListener {
                    toggleCarouselSearch(products)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null while the manager is not connected.
     */
    private fun getSkyscapeTitle(): DataSource? {
        var titleSource: DataSource? = null
        if (skyscapeTitleManager.isConnected()) {
            titleSource = skyscapeTitleManager.getDataSourceInstance()
        }
        return titleSource
    }

    private fun loadInAppProducts() {
        inAppProductList = PurchaseUtils.getInAppSkus()
    }

    /**
     * Sets hasPurchases to whether any subscription SKU exists, which later decides the button
     * label and the click path.
     */
    private fun loadSubscriptions() {
        inAppSubscriptionList = PurchaseUtils.getSubscriptionSkus()
        hasPurchases = !inAppSubscriptionList.isEmpty()
    }

    /**
     * With no subscriptions, the price message is shown with the direct-purchase label. Otherwise
     * the message is made INVISIBLE, which keeps its layout space, and the options label is used.
     */
    private fun updatePurchaseButton() {
        val btnLabelId: Int
        if (!hasPurchases) {
            purchaseRestoreMsgTwo.visibility = View.VISIBLE
            btnLabelId = R.string.label_purchase_btn
        } else {
            purchaseRestoreMsgTwo.visibility = View.INVISIBLE
            btnLabelId = R.string.label_purchase_options_btn
        }
        val btnPurchaseTxt = resources.getString(btnLabelId)
        purchaseNowButton.text = btnPurchaseTxt
    }

    /**
     * Needs currentTitle from loadSkyscapeTitleDetails. It seeds the product ID and price from the
     * current edition before the billing observers can replace them, and only then refreshes the
     * button, because the label depends on the subscription list.
     */
    private fun loadCurrentEditionDetails() {
        inAppProductId = currentTitle.getCurrentEditionInAppProductID()
        productPrice = currentTitle.getCurrentEditionInAppPrice()
        loadInAppProducts()
        loadSubscriptions()
        updatePurchaseButton()
    }

    /**
     * When no data source is available, currentTitle and titleInfo are not assigned and no
     * analytics event is logged.
     */
    private fun loadSkyscapeTitleDetails() {
        val titleSource = getSkyscapeTitle()
        if (titleSource != null) {
            val host = resources.getString(R.string.product_key_name)
            currentTitle = titleSource.loadTitle(host)
            titleInfo = titleSource.titleInfo
            val analyticsTracker = AnalyticsTracker.getInstance()
            val analyticsProps = HashMap<String, String>()
            analyticsProps["TopicName"] = currentTitle.currentEditionDisplayName
            analyticsProps["productKey"] = currentTitle.currentEditionInAppProductID
            analyticsTracker.logEvent("Chose_to_Purchase", analyticsProps)
        }
    }

    /**
     * Wires the close button, the restore link, the carousel and the purchase button. The lambdas
     * that use billingViewModel run only on a tap, after observeBilling has assigned it.
     */
    private fun setupViewActions() {
        loadTitleLogo()

        val activity = this

        closeButton.setOnClickListener { activity.onBackPressed() }

        val ssResPurchases = getResources().getString(R.string.link_restore)
        val productDescriptionSS = SpannableString(ssResPurchases)
        try {
            val str = getResources().getString(R.string.link_restore)
            // Characters 19 to 35 of the link_restore text become a restore link. Offline, the
            // user is asked to check the connection. Online without a remembered purchase, a
            // "nothing to restore" alert is shown instead of calling the billing service.
            productDescriptionSS.setSpan(object :
                URLSpan(str) {
                override fun onClick(view: View) {
                    super.onClick(view)
                    if (NetworkUtils.isConnected()) {
                        if (purchase != null) {
                            billingViewModel.restorePurchases()
                        } else {
                            DialogHelper.showAlert(
                                activity,
                                resources.getString(R.string.restore_unsuccess_title),
                                resources.getString(R.string.restore_unsuccess_msg)
                            )
                        }
                    } else {
                        DialogHelper.showAlert(
                            activity,
                            "Alert",
                            activity.getString(R.string.message_check_internet)
                        )
                    }
                }
            }, 19, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Underline, bold and light grey use the same range as the clickable span, so only
            // that part looks like a link.
            productDescriptionSS.setSpan(UnderlineSpan(), 19, 35, 0)
            productDescriptionSS.setSpan(StyleSpan(Typeface.BOLD), 19, 35, 0)
            productDescriptionSS.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        activity,
                        R.color.light_grey
                    )
                ), 19, 35, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        restoreText.text = productDescriptionSS
        restoreText.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight colour stops the link from flashing a coloured background when
        // tapped.
        restoreText.highlightColor = Color.TRANSPARENT

        setupCarousel(showCarousel)

        purchaseNowButton.setOnClickListener {
            if (NetworkUtils.isConnected()) {
                // With no subscriptions, the current edition is bought directly and a
                // pending-purchase check is flagged first. Otherwise the options screen opens with
                // request code 2, and its result is handled in onActivityResult.
                if (!hasPurchases) {
                    EulaPrefs.setPendingPurchaseCheck(true)
                    billingViewModel.purchase(
                        currentTitle.getCurrentEditionInAppProductID(),
                        null
                    )
                } else {
                    val purchaseOptions = Intent(activity, PurchaseOptionsActivity::class.java)
                    activity.startActivityForResult(purchaseOptions, 2)
                }
            } else {
                DialogHelper.showAlert(
                    activity,
                    "Alert",
                    activity.getString(R.string.message_check_internet)
                )
            }
            // The event is logged on every tap, including offline taps, after the branch above.
            val analyticsTracker = AnalyticsTracker.getInstance()
            val analyticsProps = HashMap<String, String>()
            analyticsProps["TopicName"] = currentTitle.currentEditionDisplayName
            analyticsProps["productKey"] = currentTitle.currentEditionInAppProductID
            analyticsTracker.logEvent("Chose_to_Purchase", analyticsProps)
        }
    }

    /**
     * Any result carrying data for request code 2 leads home, whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2 && data != null) {
            goToHome()
        }
    }

    /**
     * Picks a layout from the "show_carousel" extra, which defaults to true, and looks up the
     * common views. All loading waits for the connection callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        skyscapeTitleManager = ConnectionManager(applicationContext)

        skyscapeTitleManager.setListener(object : ConnectionListener {
            override fun onDisconnected() {

            }

            // The order matters: the title must be loaded before the edition details can read it,
            // the views must be wired before the billing observers update them, and observeBilling
            // creates the view model that the click handlers use.
            override fun onConnected() {
                loadSkyscapeTitleDetails()
                loadCurrentEditionDetails()
                setupViewActions()
                observeBilling()
            }

        })

        showCarousel = intent.getBooleanExtra("show_carousel", true)

        val purchaseContentView: Int

        if (showCarousel) {
            purchaseContentView = R.layout.activity_purchase_with_carousel
        } else {
            purchaseContentView = R.layout.activity_purchase_without_carousel
        }
        // The content view has to be set before the findViewById calls below and before any
        // connection callback touches the views.
        setContentView(purchaseContentView)

        closeButton = findViewById(R.id.btn_close)
        purchaseRestoreMsgOne = findViewById(R.id.txt_purchase_restore_msg_one)
        restoreText = findViewById(R.id.txt_restore)
        titleLogo = findViewById(R.id.img_title_logo)
        purchaseRestoreMsgTwo = findViewById(R.id.txt_purchase_restore_msg_two)
        purchaseNowButton = findViewById(R.id.btn_purchase_now)
    }

    override fun onPause() {
        super.onPause()
        isActivityVisible = false
    }

    override fun onResume() {
        super.onResume()
        isActivityVisible = true
    }

    /**
     * Visibility is also set here, so dialogs can appear between onStart and onResume.
     */
    override fun onStart() {
        super.onStart()
        isActivityVisible = true
    }


}
