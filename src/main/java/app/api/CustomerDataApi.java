package app.api;

import nc.Call;

import qc.Body;
import qc.GET;
import qc.Headers;
import qc.POST;
import qc.Path;
import qc.Query;
import qc.Streaming;

import rb.RequestBody;
import rb.ResponseBody;

/**
 * Each method sends its own Host header, so one base URL can reach several hosts; the header
 * decides which service answers.
 */
public interface CustomerDataApi {
    /**
     * Streaming leaves the body unbuffered, so the caller must read and close it.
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
     * The three query values are sent under the parameter names given here, not the Java names.
     */
    @Headers("Host: accounts.service.example")
    @GET("voucher")
    Call<ResponseBody> redeemVoucher(@Query("voucherCode") String voucherCode, @Query("appProductKey") String productKey, @Query("appProductId") String appProductId);
}
