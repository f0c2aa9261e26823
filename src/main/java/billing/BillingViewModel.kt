package billing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.api.AccountApiClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.telbeza.Lonestar.fmsports.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.inapp.BillingAction
import com.telbeza.lonestar.inapp.ProductType
import com.telbeza.lonestar.models.ReceiptApiResponse
import com.telbeza.lonestar.repository.models.PurchaseOption
import helpers.EulaPrefs
import service.ConnectionManager

/**
 * The billing state of the welcome, purchase, purchase options and home screens. Purchases start
 * and restore through the shared BillingClientLifecycle; the purchases billing reports are sent
 * to the store by the view model whose screen started the purchase, and its answer decides whether
 * the app is paid.
 */
class BillingViewModel(application: Application) : AndroidViewModel(application) {

    private val billingClientLifecycle = StandaloneApplication.getInstance().billingClientLifecycle

    /** Alert text, shown titled with the app's short name. */
    val alertMessage = MutableLiveData<String>()

    /** Observed by the purchase screen; nothing posts to it (alerts go through alertMessage). */
    val dialogMessage = MutableLiveData<String>()

    /** True while the store checks a receipt. */
    val verifying = MutableLiveData<Boolean>()

    /** True once the store verified the purchases; [action] tells a purchase from a restore. */
    val purchaseResult = MutableLiveData<Boolean>()

    val action = MutableLiveData<BillingAction>()

    /** True when a restore finds no purchase to restore. */
    val restoreStatus = MutableLiveData<Boolean>()

    /** Verified purchases that still need acknowledging or consuming. */
    val pendingPurchases = MutableLiveData<List<Purchase>>()

    val errorMessage = MutableLiveData<String>()

    val infoMessage = MutableLiveData<String>()

    /** Parameters of a billing flow for the screen to launch. */
    val billingFlow = MutableLiveData<BillingFlowParams>()

    /** The store's answer to the last receipt sent; the screens hand it back to verifyReceipt. */
    val receiptResponse = MutableLiveData<ReceiptApiResponse>()

    /** The SKU the user asked to buy is already owned. */
    val alreadySubscribed = MutableLiveData<String>()

    /** The user asked to buy while owning another subscription of the title. */
    val subscriptionExists = MutableLiveData<String>()

    /**
     * Every model sees the shared updates, but only the one whose action is PURCHASE sends them; a
     * restore or no action ignores them.
     */
    private val purchaseUpdatesObserver = Observer<List<Purchase>> { purchases ->
        if (action.value == BillingAction.PURCHASE) sendReceipt(owned(purchases))
    }

    init {
        // observeForever is not tied to a lifecycle, so onCleared must remove the observer or the
        // shared client keeps this model alive.
        billingClientLifecycle.purchaseUpdates.observeForever(purchaseUpdatesObserver)
    }

    override fun onCleared() {
        billingClientLifecycle.purchaseUpdates.removeObserver(purchaseUpdatesObserver)
    }

    /**
     * Decides the purchase state from the store's answer. A verified answer for purchases the
     * user owns stores the receipt, marks the app paid and posts the result; any other answer
     * leaves the state as it is and shows the store's message.
     */
    fun verifyReceipt(response: ReceiptApiResponse, connectionManager: ConnectionManager?, purchases: List<Purchase>) {
        val owned = owned(purchases)
        if (!response.isVerified) {
            errorMessage.value = response.message.takeUnless { it.isNullOrBlank() }
                ?: getApplication<Application>().getString(R.string.msg_receipt_verify_err)
            return
        }
        // A verified answer with no owned purchase changes nothing. Otherwise the newest purchase
        // names the product: of purchases at times 100 and 200, the one at 200.
        val latest = owned.maxByOrNull { it.purchaseTime } ?: return
        // Without a connection manager the receipt is not stored, but the app is still marked
        // paid.
        connectionManager?.dataSourceInstance?.storeReceipt(EulaPrefs.getUserId(), Gson().toJson(response))
        EulaPrefs.setPurchased(true)
        // Only the purchase's first SKU is recorded; the name is null while its SKU details are
        // not loaded.
        EulaPrefs.setProductId(latest.skus[0])
        EulaPrefs.setProductName(billingClientLifecycle.skuDetailsMap.value?.get(latest.skus[0])?.title)
        // Purchases verified without a purchase started here were restored.
        if (action.value == null) {
            action.value = BillingAction.RESTORE
        }
        // Posted only when something is unacknowledged, so observers never get an empty list.
        owned.filter { !it.isAcknowledged }.takeIf { it.isNotEmpty() }?.let { pendingPurchases.value = it }
        if (!response.message.isNullOrBlank()) {
            infoMessage.value = response.message
        }
        // Set last, so its observers find action, pendingPurchases and infoMessage already
        // updated.
        purchaseResult.value = true
    }

    /**
     * Sends the purchases the user owns to the store; with none there is nothing to restore.
     */
    fun restorePurchases() {
        // Set before sending, so the purchase observer ignores updates and verifyReceipt keeps
        // RESTORE.
        action.value = BillingAction.RESTORE
        val owned = owned(billingClientLifecycle.purchases.value.orEmpty())
        if (owned.isEmpty()) {
            restoreStatus.value = true
        } else {
            sendReceipt(owned)
        }
    }

    fun queryPurchases() {
        billingClientLifecycle.queryPurchases()
    }

    /**
     * The home screen's purchases changed: their receipt is checked again, so the paid state and
     * the stored receipt follow the store.
     */
    fun refreshDownloads() {
        // With no owned purchases no request goes out, so the paid state stays as it is.
        sendReceipt(owned(billingClientLifecycle.purchases.value.orEmpty()))
    }

    /**
     * Posts the flow that buys [sku]. With [oldSku] owned, the flow replaces that subscription.
     * Without SKU details (billing is not connected) the user gets the billing-unavailable alert.
     */
    fun purchase(sku: String, oldSku: String?) {
        // Set even when billing turns out unavailable, so later purchase updates are still sent as
        // a purchase.
        action.value = BillingAction.PURCHASE
        val skuDetails = billingClientLifecycle.skuDetailsMap.value?.get(sku)
        if (skuDetails == null) {
            alertMessage.value = getApplication<Application>().getString(R.string.billing_unavailable_message)
            return
        }
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        // Without an owned purchase for oldSku the flow is a plain purchase, not a replacement.
        val oldPurchase = oldSku?.let { PurchaseUtils.findPurchase(billingClientLifecycle.purchases.value.orEmpty(), it) }
        if (oldPurchase != null) {
            params.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(oldPurchase.purchaseToken)
                    .build()
            )
        }
        billingFlow.value = params.build()
    }

    /**
     * The options screen's purchase: an owned SKU is not bought again, and owning another of the
     * offered subscriptions is asked about first.
     */
    fun startPurchase(sku: String, options: ArrayList<PurchaseOption>) {
        val purchases = billingClientLifecycle.purchases.value.orEmpty()
        when {
            // Checked in order: owning the requested SKU itself wins over owning another offered
            // subscription.
            PurchaseUtils.findPurchase(purchases, sku) != null -> alreadySubscribed.value = sku
            options.any {
                it.type == ProductType.SUBS.type && PurchaseUtils.findPurchase(purchases, it.productId) != null
            } -> subscriptionExists.value = sku
            else -> purchase(sku, null)
        }
    }

    /**
     * Sends the purchases to the store as receipts; its answer is posted to receiptResponse, a
     * failed request to errorMessage.
     */
    private fun sendReceipt(purchases: List<Purchase>) {
        // An empty list sends nothing and leaves verifying untouched.
        if (purchases.isEmpty()) return
        // postValue works from any thread, so the client's callbacks can report from wherever they
        // run.
        verifying.postValue(true)
        val receipts = purchases.map {
            // Each purchase sends only its first SKU as the product.
            billing.Purchase(it.packageName, it.purchaseToken, it.skus[0], it.orderId, it.originalJson)
        }
        AccountApiClient.getInstance().verifyReceipt(receipts, { response ->
            verifying.postValue(false)
            receiptResponse.postValue(response)
        }, { message ->
            verifying.postValue(false)
            errorMessage.postValue(message)
        })
    }

    /** Completed purchases; pending ones are not paid yet. */
    private fun owned(purchases: List<Purchase>) =
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
}
