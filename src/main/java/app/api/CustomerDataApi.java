/*
 * Declares Retrofit endpoints that each override the Host header, so the host name sent can differ
 * from the host of the caller's base URL. Path segments and query parameters are filled from the
 * method arguments.
 */
package app.api;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface CustomerDataApi {
    /**
     * Streaming leaves the body unbuffered, so the caller reads it directly from the connection
     * and must close it.
     */
    @Streaming
    @GET("{fileName}")
    @Headers({"Content-Type: application/x-ms-manifest", "Host: files.service.example"})
    Call<ResponseBody> downloadManifest(@Path("fileName") String fileName);

    @Headers({"Content-Type: application/json", "Host: records.service.example"})
    @GET("customerdata/backup_available/{customerId}")
    Call<ResponseBody> checkBackupAvailable(@Path("customerId") String id);

    @Headers("Host: records.service.example")
    @GET("customerdata/restore/{customerId}")
    Call<ResponseBody> restoreCustomerData(@Path("customerId") String id);

    @Headers({"Content-Type: application/json", "Host: records.service.example"})
    @POST("customerdata/")
    Call<ResponseBody> backupCustomerData(@Body RequestBody data);

    /**
     * The Java parameter names differ from the wire names: productKey is sent as appProductKey,
     * while appProductId is sent as appProductId.
     */
    @Headers("Host: accounts.service.example")
    @GET("voucher")
    Call<ResponseBody> redeemVoucher(@Query("voucherCode") String voucherCode, @Query("appProductKey") String productKey, @Query("appProductId") String appProductId);
}
