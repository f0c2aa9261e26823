package com.telbeza.lonestar.inapp

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import billing.PurchaseUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * The Play billing client, shared by every screen through StandaloneApplication. Each screen adds
 * it to its lifecycle: creating a screen connects the client, and the connection ends when the
 * last live screen is destroyed. What the store reports is published through the LiveData below.
 */
class BillingClientLifecycle(private val app: Application) : DefaultLifecycleObserver,
    PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * The purchases the store knows for this user. It starts empty, so screens that read the
     * current value always find a list.
     */
    val purchases = MutableLiveData<List<Purchase>>(emptyList())

    /** Purchases that a billing flow has just reported. */
    val purchaseUpdates = MutableLiveData<List<Purchase>>()

    /** SKU details of the title's products and subscriptions, keyed by SKU. */
    val skuDetailsMap = MutableLiveData<Map<String, SkuDetails>>()

    /** The SKUs queried for details, posted once the connection is up. */
    val skuList = MutableLiveData<List<String>>()

    /** Posted when no billing service exists on the device (no Play Store). */
    val billingUnavailable = MutableLiveData<Boolean>()

    /** The store's message when a billing flow ends without purchases. */
    val purchaseFailure = MutableLiveData<String>()

    /**
     * Gathers the answers of both type queries and is never cleared, so a SKU stays once its
     * details have arrived.
     */
    private val skuDetails = HashMap<String, SkuDetails>()

    /**
     * Replaced in onCreate once closed, so members read the field each time and never keep their
     * own reference.
     */
    private var billingClient = newClient()

    // screens created and not yet destroyed; one screen's end must not close another's connection
    private var liveScreens = 0

    private fun newClient(): BillingClient = BillingClient.newBuilder(app)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * A client whose connection was ended cannot connect again, so a new one replaces it. A client
     * that is connecting or connected is left alone: several screens share it.
     */
    override fun onCreate(owner: LifecycleOwner) {
        // Counted before any connecting, so every onCreate is balanced by exactly one onDestroy.
        liveScreens++
        if (billingClient.connectionState == BillingClient.ConnectionState.CLOSED) {
            billingClient = newClient()
        }
        // Checked after a possible replacement, so a fresh client connects as well; CONNECTING and
        // CONNECTED clients are left alone.
        if (billingClient.connectionState == BillingClient.ConnectionState.DISCONNECTED) {
            billingClient.startConnection(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        liveScreens--
        if (liveScreens == 0 && billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Both queries need the connection, so they run only after setup has succeeded.
                querySkuDetails()
                queryPurchases()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> billingUnavailable.postValue(true)
            else -> Log.w(TAG, "Billing setup: ${billingResult.debugMessage}")
        }
    }

    override fun onBillingServiceDisconnected() {
        // Nothing reconnects here. The next onCreate that finds the client DISCONNECTED starts a
        // new connection.
        Log.d(TAG, "Billing service disconnected")
    }

    /**
     * A flow that ends with purchases publishes them both as an update and as the current
     * purchases; any other ending posts the store's message as a failure.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchaseUpdates.postValue(purchases)
            // This replaces the current purchases with this flow's list alone, until
            // queryPurchases posts the full set.
            this.purchases.postValue(purchases)
        } else {
            // Reached by every other result, the user cancelling included, and by OK with a null
            // list.
            purchaseFailure.postValue(billingResult.debugMessage)
        }
    }

    /**
     * In-app products and subscriptions are asked for separately; the details of both are merged
     * into one map.
     */
    private fun querySkuDetails() {
        val inAppSkus = PurchaseUtils.getInAppSkus()
        val subscriptionSkus = PurchaseUtils.getSubscriptionSkus()
        // For example, in-app [a] and subscriptions [b] post [a, b], in-app first.
        skuList.postValue(inAppSkus + subscriptionSkus)
        querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus)
        querySkuDetails(BillingClient.SkuType.SUBS, subscriptionSkus)
    }

    private fun querySkuDetails(type: String, skus: List<String>) {
        val params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build()
        // A failed query posts nothing, so the previous map stays.
        billingClient.querySkuDetailsAsync(params) { billingResult, detailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && detailsList != null) {
                // The two type queries answer separately. The lock keeps each merge whole, and the
                // posted copy is not changed by a later merge.
                synchronized(skuDetails) {
                    detailsList.forEach { skuDetails[it.sku] = it }
                    skuDetailsMap.postValue(HashMap(skuDetails))
                }
            }
        }
    }

    /**
     * Asks the store for the user's in-app purchases, then subscriptions, and posts both as the
     * current purchases. Without a connection nothing is posted.
     */
    fun queryPurchases() {
        // Subscriptions are asked only inside the in-app callback, so both results are at hand
        // together. If either is not OK, nothing is posted and the previous list stays.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { inAppResult, inApp ->
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { subsResult, subs ->
                if (inAppResult.responseCode == BillingClient.BillingResponseCode.OK &&
                    subsResult.responseCode == BillingClient.BillingResponseCode.OK
                ) {
                    purchases.postValue(inApp + subs)
                }
            }
        }
    }

    fun acknowledgePurchase(purchaseToken: String) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        // The outcome is only logged.
        billingClient.acknowledgePurchase(params) { billingResult ->
            Log.d(TAG, "Acknowledge: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    fun consumePurchase(purchaseToken: String) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        // A consumed in-app product can be bought again. The outcome is only logged.
        billingClient.consumeAsync(params) { billingResult, _ ->
            Log.d(TAG, "Consume: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    /**
     * Opens the store's purchase screen. Its outcome arrives through onPurchasesUpdated.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        billingClient.launchBillingFlow(activity, params)
    }

    companion object {
        private const val TAG = "BillingLifecycle"
    }
}
