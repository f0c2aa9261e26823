package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import billing.Purchase;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

import stubserver.StubServer;

/**
 * Each call the app makes to its servers, through AccountApiClient against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiClientTest {
    private StubServer server;
    /** What the success or failure callback received ("ok:" or "fail:" and the value). */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);

    @Before
    public void startServer() {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private <T> Function1<T, Unit> put(String tag, Function1<T, String> value) {
        return result -> {
            results.add(tag + value.invoke(result));
            return Unit.INSTANCE;
        };
    }

    private String next() throws InterruptedException {
        return results.poll(10, TimeUnit.SECONDS);
    }

    private static JSONObject json(Response<ResponseBody> response) throws Exception {
        return new JSONObject(response.body().string());
    }

    @Test
    public void loginChecksThePasswordAndResetNeedsAKnownEmail() throws Exception {
        AccountApiClient client = AccountApiClient.getInstance();
        client.login("reader@example.com", "secret1", put("ok:", r -> r.getCustomerId()), put("fail:", m -> m));
        assertEquals("ok:1001", next());
        client.login("reader@example.com", "wrong", put("ok:", r -> r.getCustomerId()), put("fail:", m -> m));
        assertEquals("fail:Sign in failed. Please check your email and password.", next());

        client.resetPassword("reader@example.com", put("ok:", r -> r.getMessage()), put("fail:", m -> m));
        assertTrue(next().startsWith("ok:A password reset link was sent"));
        client.resetPassword("nobody@example.com", put("ok:", r -> r.getMessage()), put("fail:", m -> m));
        assertTrue(next().startsWith("fail:The password reset link could not be sent"));
    }

    @Test
    public void redeemVoucherAnswersRegistrationVouchersAndUnknownCodes() throws Exception {
        AccountApiClient client = AccountApiClient.getInstance();
        assertEquals(30, json(client.redeemVoucher("Register", "lonestar", "book")).getInt("voucherDays"));

        JSONObject voucher = json(client.redeemVoucher("VOUCHER-OK", "lonestar", "book"));
        assertEquals(0, voucher.getInt("ErrorCode"));
        assertEquals("Voucher", voucher.getString("RequestType"));
        assertEquals("VOUCHER-OK", voucher.getJSONObject("Data").getString("VoucherCode"));

        assertEquals(404, json(client.redeemVoucher("NO-SUCH-CODE", "lonestar", "book")).getInt("ErrorCode"));
        assertEquals("voucherCode=VOUCHER-OK&appProductKey=lonestar&appProductId=book",
                server.received("accounts.service.example/api/voucher").get(1));
    }

    @Test
    public void receiptIsVerifiedOnlyWhenEveryTokenWasMarkedPaid() throws Exception {
        AccountApiClient client = AccountApiClient.getInstance();
        Purchase paid = new Purchase("com.telbeza.lonestar", "token-paid", "sub.month", "GPA.1", "{}");
        Purchase unpaid = new Purchase("com.telbeza.lonestar", "token-unpaid", "book", "GPA.2", "{}");
        StubServer.markTokenPaid("token-paid");

        client.verifyReceipt(Arrays.asList(paid, unpaid), put("ok:", r -> String.valueOf(r.isVerified())), put("fail:", m -> m));
        assertEquals("ok:false", next());
        client.verifyReceipt(Arrays.asList(paid), put("ok:", r -> String.valueOf(r.isVerified())), put("fail:", m -> m));
        assertEquals("ok:true", next());

        // "sub." products are sent as subscriptions (Type 2), others as Type 1.
        JSONObject sent = new JSONObject(server.received("store.service.example/api/receipt/").get(0));
        assertEquals(2, sent.getJSONArray("PurchaseInfo").getJSONObject(0).getInt("Type"));
        assertEquals(1, sent.getJSONArray("PurchaseInfo").getJSONObject(1).getInt("Type"));
    }

    @Test
    public void fetchGroupDetailsPassesTheGroupOnAsJson() throws Exception {
        AccountApiClient.getInstance().fetchGroupDetails("1001", "lonestar", "book", put("", s -> s));
        assertEquals("Lone Star Reading Group", new JSONObject(next()).getString("GroupName"));
    }
}
