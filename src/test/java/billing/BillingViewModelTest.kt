/*
 * Drives BillingViewModel against the application's shared BillingClientLifecycle and a
 * StubServer. A purchase started on the view model is reported through onPurchasesUpdated, the
 * view model posts it to the store's receipt endpoint, and verifyReceipt then sets the purchase
 * state from the stored answer. The stub answers "not verified" unless markTokenPaid was called
 * for the token first. The billing client comes from the application singleton, so every view
 * model built in a test sees the same purchases LiveData.
 */
package billing

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.inapp.BillingClientLifecycle
import com.telbeza.lonestar.models.ReceiptApiResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Purchases that billing reports go to the store, and its answer decides the purchase state.
 */
@RunWith(RobolectricTestRunner::class)
class BillingViewModelTest {
    private lateinit var server: StubServer
    private lateinit var billing: BillingClientLifecycle
    private lateinit var viewModel: BillingViewModel

    @Before
    fun setUp() {
        server = StubServer.start()
        // Shared with every view model built from the same application instance.
        billing = StandaloneApplication.getInstance().billingClientLifecycle
        viewModel = BillingViewModel(StandaloneApplication.getInstance())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The screen's own purchase, and the test's report of it the way the store's billing flow
     * reports one.
     */
    private fun reportPurchase(sku: String, token: String): ReceiptApiResponse {
        // Starting the purchase on this view model first is what makes it, and not another
        // instance, act on the report that follows.
        viewModel.purchase(sku, null)
        // trimMargin removes the leading whitespace and the '|' from the second line, which gives
        // one JSON string in the shape Purchase parses.
        val json = """{"orderId":"GPA.$token","packageName":"com.telbeza.lonestar","productId":"$sku",
            |"purchaseTime":1000,"purchaseState":0,"purchaseToken":"$token","acknowledged":false}""".trimMargin()
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // Hands the purchase to the billing client the way the store's flow does, as a list with
        // an OK result.
        billing.onPurchasesUpdated(ok, mutableListOf(Purchase(json, "signature")))
        // Polls for up to 10 seconds. Each round sleeps so the network thread can answer, then
        // idles the main looper so posted LiveData values land; the !! fails the test if no answer
        // came.
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.receiptResponse.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return viewModel.receiptResponse.value!!
    }

    @Test
    fun reportedPurchaseIsSentToTheStoreAndUnverifiedLeavesTheAppUnpaid() {
        // Another open screen did not start this purchase: it leaves the report alone.
        val otherScreen = BillingViewModel(StandaloneApplication.getInstance())
        val response = reportPurchase("sub.month", "tok-unpaid")
        // The other instance never started a purchase, so its verifying value stays null.
        assertNull(otherScreen.verifying.value)

        // single() fails unless exactly one request reached the receipt endpoint.
        val request = server.received("store.service.example/api/receipt/").single()
        assertTrue(request, request.contains("\"ProductId\":\"sub.month\""))
        assertTrue(request, request.contains("\"PurchaseToken\":\"tok-unpaid\""))
        assertTrue(request, request.contains("\"Type\":2"))

        // Verifies against the purchases the shared billing client now holds.
        viewModel.verifyReceipt(response, null, billing.purchases.value!!)
        assertFalse(PurchaseManager.getInstance(StandaloneApplication.getAppContext()).isPurchased)
        // An unverified receipt leaves the app unpaid, sets this error text and sets no purchase
        // result.
        assertEquals("The purchase could not be verified.", viewModel.errorMessage.value)
        assertNull(viewModel.purchaseResult.value)
    }

    @Test
    fun tokenMarkedPaidMakesTheAppPaid() {
        // Must run before the report so the stub answers this token as paid.
        StubServer.markTokenPaid("tok-paid")
        val response = reportPurchase("lonestar.full", "tok-paid")

        viewModel.verifyReceipt(response, null, billing.purchases.value!!)
        assertEquals(true, viewModel.purchaseResult.value)
        assertTrue(PurchaseManager.getInstance(StandaloneApplication.getAppContext()).isPurchased)
        // The verified purchase still needs acknowledging by the screen.
        assertEquals("tok-paid", viewModel.pendingPurchases.value!!.single().purchaseToken)

        // An owned product is not bought again.
        viewModel.startPurchase("lonestar.full", arrayListOf())
        // alreadySubscribed names the product instead of a billing flow starting.
        assertEquals("lonestar.full", viewModel.alreadySubscribed.value)
    }

    @Test
    fun withoutPlayStoreTheConnectionReportsBillingUnavailable() {
        // A hand-made LifecycleOwner lets the test move the billing observer to CREATED on its own
        // schedule.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.addObserver(billing)
        owner.registry.currentState = Lifecycle.State.CREATED
        // Idling delivers the connection result posted to the main looper. With no store available
        // in the test, the result marks billing unavailable.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, billing.billingUnavailable.value)

        // Nothing to buy with: the purchase screen alerts instead of starting a flow.
        viewModel.purchase("lonestar.full", null)
        assertNotNull(viewModel.alertMessage.value)
        assertNull(viewModel.billingFlow.value)
    }

    @Test
    fun restoreWithoutPurchasesReportsNothingToRestore() {
        // With no purchases to restore, the status is set at once and no request is sent to any
        // store endpoint.
        viewModel.restorePurchases()
        assertEquals(true, viewModel.restoreStatus.value)
        assertTrue(server.received("store.service.example/").isEmpty())
    }
}
