/*
 * Declares Retrofit endpoints whose path "." resolves to the base URL itself, so each method
 * reaches a different server only because AccountApiClient builds a separate Retrofit instance for
 * each call.
 */
package app.api;

import com.telbeza.lonestar.models.GroupApiResponse;
import com.telbeza.lonestar.models.LoginApiResponse;
import com.telbeza.lonestar.models.ReceiptApiResponse;
import com.telbeza.lonestar.models.ResetPasswordApiResponse;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import okhttp3.RequestBody;

public interface AccountApi {
    @POST(".")
    Call<LoginApiResponse> login(@Body RequestBody data);

    @POST(".")
    Call<ResetPasswordApiResponse> resetPassword(@Body RequestBody data);

    /**
     * Each map entry becomes one query parameter on the GET request.
     */
    @GET(".")
    Call<GroupApiResponse> getGroupDetails(@QueryMap Map<String, String> hashMap);

    @POST(".")
    Call<ReceiptApiResponse> submitReceipt(@Body RequestBody data);

}
