/*
 * Builds JSON or query-string requests for login, password reset, receipt verification and group
 * details. It sends them asynchronously through AccountApi, using a fresh Retrofit instance each
 * time, and hands the results to callback objects that turn responses into the caller's success or
 * failure lambdas. Voucher redemption and manifest download go through CustomerDataApi instead,
 * and they block the calling thread until the response arrives. One shared client is created
 * lazily through ClientFactory on the first getInstance call, and the client keeps no per-request
 * state of its own.
 */
package app.api;

import android.util.Log;

import com.telbeza.Lonestar.fmsports.R;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.models.LoginApiResponse;
import com.telbeza.lonestar.models.ReceiptApiResponse;
import com.telbeza.lonestar.models.ResetPasswordApiResponse;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import utils.DeviceInfo;
import helpers.EulaPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import retrofit2.converter.gson.GsonConverterFactory;

import billing.Purchase;

public final class AccountApiClient {
    /**
     * Static holder in the shape of a Kotlin companion object; its constructor that takes the
     * marker only forwards to the private one and ignores the marker.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance still create
     * exactly one client.
     */
    private static final Lazy<AccountApiClient> lazyInstance = LazyKt.lazy(ClientFactory.INSTANCE);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reading the lazy value runs ClientFactory.invoke on the first call and returns the
         * cached client on every call after that.
         */
        public final AccountApiClient getInstance() {
            return AccountApiClient.getLazyInstance().getValue();
        }

    }

    public static final Lazy<AccountApiClient> getLazyInstance() {
        return lazyInstance;
    }

    /**
     * Serializes email and password into a JSON body; JSONObject.put declares the checked
     * JSONException, which is rethrown unchanged through rethrowUnchecked rather than wrapped.
     */
    private final RequestBody buildLoginRequest(String email, String password) {
        try {
            JSONObject params = new JSONObject();
            // Keys are sent exactly as written, including their differing capitalization, so
            // renaming either one changes the request the server receives.
            params.put("Email", email);
            params.put("password", password);
            RequestBody.Companion companion = RequestBody.Companion;
            String json = params.toString();
            Intrinsics.checkNotNullExpressionValue(json, "params.toString()");
            return companion.create(json, MediaType.Companion.parse("application/json; charset=utf-8"));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Follows the same JSON pattern as the login body, with a fixed "appcode" of "LS" added beside
     * the email.
     */
    private final RequestBody buildResetPasswordRequest(String email) {
        try {
            JSONObject params = new JSONObject();
            params.put("Email", email);
            params.put("appcode", "LS");
            RequestBody.Companion companion = RequestBody.Companion;
            String json = params.toString();
            Intrinsics.checkNotNullExpressionValue(json, "params.toString()");
            return companion.create(json, MediaType.Companion.parse("application/json; charset=utf-8"));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Builds the receipt body from device, product and customer fields plus one PurchaseInfo entry
     * per purchase. On a JSON error it prints the stack trace and returns null instead of
     * throwing, and verifyReceipt treats null as "send nothing". An empty list yields an empty
     * PurchaseInfo array, not null.
     */
    private final RequestBody buildReceiptRequest(List<Purchase> purchases) {
        try {
            // Lets javac accept the UnsupportedEncodingException handler below.
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            JSONObject params = new JSONObject();
            String productKey = StandaloneApplication.getAppContext().getResources().getString(R.string.product_key_name);
            Intrinsics.checkNotNullExpressionValue(productKey, "getAppContext().resource\u2026.string.product_key_name)");
            params.put("DeviceCode", DeviceInfo.getDeviceCode(StandaloneApplication.getAppContext()));
            params.put("ProductKey", productKey);
            params.put("OS", "and");
            // IsProduction is sent as the string "true", while IsSubscription on a later line is a
            // JSON boolean, so the two fields differ in type on the wire.
            params.put("IsProduction", "true");
            params.put("CustomerID", EulaPrefs.getCustomerId());
            params.put("IsSubscription", true);
            params.put("Platform", "LS");
            JSONArray array = new JSONArray();
            for (Purchase p : purchases) {
                JSONObject product = new JSONObject();
                product.put("PackageName", p.getPackageName());
                product.put("PurchaseToken", p.getPurchaseToken());
                product.put("ProductId", p.getProductId());
                product.put("OrderId", p.getOrderId());
                product.put("ReceiptData", p.getReceiptData());
                // The prefix check is case-sensitive: product id "sub.monthly" gets Type 2, while
                // "Sub.monthly" or "coins100" get Type 1.
                if (StringsKt.startsWith(p.getProductId(), "sub.", false)) {
                    product.put("Type", 2);
                } else {
                    product.put("Type", 1);
                }
                array.put(product);
            }
            params.put("PurchaseInfo", array);
            RequestBody.Companion companion = RequestBody.Companion;
            String json = params.toString();
            Intrinsics.checkNotNullExpressionValue(json, "params.toString()");
            return companion.create(json, MediaType.Companion.parse("application/json; charset=utf-8"));
        } catch (JSONException exception) {
            exception.printStackTrace();
        } catch (UnsupportedEncodingException exception2) {
            exception2.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the purchases for verification, and ReceiptCallback later calls exactly one of the two
     * lambdas. If buildReceiptRequest returns null, no request is made and neither lambda is ever
     * called.
     */
    public final void verifyReceipt(List<Purchase> purchases, Function1<? super ReceiptApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack) {
        Intrinsics.checkNotNullParameter(purchases, "purchases");
        Intrinsics.checkNotNullParameter(onSuccessCallBack, "onSuccessCallBack");
        Intrinsics.checkNotNullParameter(onFailureCallBack, "onFailureCallBack");
        AccountApi accountApiService = new Retrofit.Builder().baseUrl(ServerUrls.resolve("https://store.service.example/api/receipt/")).addConverterFactory(GsonConverterFactory.create()).build().create(AccountApi.class);
        RequestBody requestBody = buildReceiptRequest(purchases);
        if (requestBody != null) {
            Call<ReceiptApiResponse> receiptResponseCall = accountApiService.submitReceipt(requestBody);
            // The failure text is resolved here, on the calling thread, and passed in, so every
            // failure path reports the same localized message.
            String string = StandaloneApplication.getAppContext().getResources().getString(R.string.msg_receipt_verify_err);
            Intrinsics.checkNotNullExpressionValue(string, "getAppContext().resource\u2026g.msg_receipt_verify_err)");
            receiptResponseCall.enqueue(new ReceiptCallback(onSuccessCallBack, onFailureCallBack, string));
        }
    }

    /**
     * Sends the credentials asynchronously; LoginCallback reports either the parsed body or the
     * default login failure string, and never passes on the underlying error.
     */
    public final void login(String email, String password, Function1<? super LoginApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(onSuccessCallBack, "onSuccessCallBack");
        Intrinsics.checkNotNullParameter(onFailureCallBack, "onFailureCallBack");
        AccountApi accountApiService = new Retrofit.Builder().baseUrl(ServerUrls.resolve("https://groups.service.example/api/login/")).addConverterFactory(GsonConverterFactory.create()).build().create(AccountApi.class);
        Call<LoginApiResponse> loginApiResponseCall = accountApiService.login(buildLoginRequest(email, password));
        String string = StandaloneApplication.getAppContext().getResources().getString(R.string.default_login_failure_msg);
        Intrinsics.checkNotNullExpressionValue(string, "getAppContext().resource\u2026efault_login_failure_msg)");
        loginApiResponseCall.enqueue(new LoginCallback(onSuccessCallBack, onFailureCallBack, string));
    }

    /**
     * Sends the three identifiers as query parameters of a GET. Only a successful, non-empty
     * response reaches onCallBack, as a pretty-printed JSON string; failures produce no call at
     * all.
     */
    public final void fetchGroupDetails(String customerId, String productKey, String inAppPurchaseId, Function1<? super String, Unit> onCallBack) {
        Intrinsics.checkNotNullParameter(customerId, "customerId");
        Intrinsics.checkNotNullParameter(productKey, "productKey");
        Intrinsics.checkNotNullParameter(inAppPurchaseId, "inAppPurchaseId");
        Intrinsics.checkNotNullParameter(onCallBack, "onCallBack");
        AccountApi accountApiService = new Retrofit.Builder().baseUrl(ServerUrls.resolve("https://store.service.example/api/groupdetails/")).addConverterFactory(GsonConverterFactory.create()).build().create(AccountApi.class);
        // HashMap guarantees no iteration order, so the order of the parameters in the query
        // string can vary.
        Map<String, String> map = new HashMap<>();
        map.put("customerId", customerId);
        map.put("productKey", productKey);
        map.put("inAppPurchaseId", inAppPurchaseId);
        accountApiService.getGroupDetails(map).enqueue(new GroupDetailsCallback(onCallBack));
    }

    /**
     * Java-style static accessor that forwards to the companion's lazy instance.
     */
    public static final AccountApiClient getInstance() {
        return Companion.getInstance();
    }

    /**
     * Requests a password reset link for the email; ResetPasswordCallback passes on the body on
     * success, or the reset_password_message string on any failure.
     */
    public final void resetPassword(String email, Function1<? super ResetPasswordApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(onSuccessCallBack, "onSuccessCallBack");
        Intrinsics.checkNotNullParameter(onFailureCallBack, "onFailureCallBack");
        Call<ResetPasswordApiResponse> resetPasswordResponseCall = new Retrofit.Builder().baseUrl(ServerUrls.resolve("https://accounts.service.example/api/resetpasswordlink/")).addConverterFactory(GsonConverterFactory.create()).build().create(AccountApi.class).resetPassword(buildResetPasswordRequest(email));
        String string = StandaloneApplication.getAppContext().getResources().getString(R.string.reset_password_message);
        Intrinsics.checkNotNullExpressionValue(string, "getAppContext().resource\u2026g.reset_password_message)");
        resetPasswordResponseCall.enqueue(new ResetPasswordCallback(onSuccessCallBack, onFailureCallBack, string));
    }

    /**
     * Blocks until the download call returns, so it must run off Android's main thread. It returns
     * the raw response, including non-2xx ones, or null if the call throws. The fileName becomes
     * the request path under the resolved base URL, and because the endpoint is streaming, the
     * caller must consume and close the body.
     */
    public final Response<ResponseBody> downloadFile(String url, String fileName) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // The scalars factory is added before Gson, so it is tried first for converting bodies.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerUrls.resolve(url)).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "Builder()\n              …\n                .build()");
        Log.d(",", "");
        Call<ResponseBody> service = retrofit.create(CustomerDataApi.class).downloadManifest(fileName);
        try {
            Log.d("CALL", service.toString());
            return service.execute();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Sends the voucher code with the product key and id as query parameters and waits for the
     * reply on the calling thread. Any exception, including a network failure, yields null, while
     * an error status still returns the response for the caller to inspect.
     */
    public final Response<ResponseBody> redeemVoucher(String voucherCode, String productKey, String productId) {
        Intrinsics.checkNotNullParameter(voucherCode, "voucherCode");
        Intrinsics.checkNotNullParameter(productKey, "productKey");
        Intrinsics.checkNotNullParameter(productId, "productId");
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerUrls.resolve("https://accounts.service.example/api/")).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "Builder()\n              …\n                .build()");
        Call<ResponseBody> service = retrofit.create(CustomerDataApi.class).redeemVoucher(voucherCode, productKey, productId);
        try {
            Response<ResponseBody> response = service.execute();
            return response;
        } catch (Exception exception) {
            return null;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged;
        // declaring a RuntimeException return lets callers write "throw rethrowUnchecked(...)" so
        // the compiler sees that branch end.
        throw (T) thrown;
    }

}
