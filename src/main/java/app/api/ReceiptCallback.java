/*
 * Routes the receipt-verification result either to the success lambda with the parsed body, or to
 * the failure lambda with the message fixed at construction; each path invokes exactly one of
 * them.
 */
package app.api;

import android.util.Log;

import com.google.gson.Gson;
import com.telbeza.lonestar.models.ReceiptApiResponse;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.Unit;

public final class ReceiptCallback implements Callback<ReceiptApiResponse> {
    final Function1<String, Unit> onFailureCallBack;
    final Function1<ReceiptApiResponse, Unit> onSuccessCallBack;
    final String message;

    /**
     * The message is resolved once by verifyReceipt, so all failure paths report the same text.
     */
    ReceiptCallback(Function1<? super ReceiptApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack, String message) {
        this.onSuccessCallBack = (Function1<ReceiptApiResponse, Unit>) onSuccessCallBack;
        this.onFailureCallBack = (Function1<String, Unit>) onFailureCallBack;
        this.message = message;
    }

    @Override
    public void onResponse(Call<ReceiptApiResponse> call, Response<ReceiptApiResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "apiResponse");
        ReceiptApiResponse receiptApiResponse = apiResponse.body();
        Gson gson = new Gson();
        // The body is logged before the success check; Gson writes "null" when the body is absent,
        // so error responses are logged as well.
        Log.d("BaseApiReponseJson", gson.toJson(receiptApiResponse));
        if (apiResponse.isSuccessful() && receiptApiResponse != null) {
            this.onSuccessCallBack.invoke(receiptApiResponse);
            return;
        }
        this.onFailureCallBack.invoke(this.message);
    }

    /**
     * Network or conversion errors carry a Throwable that is not passed on; the caller sees only
     * the stored message.
     */
    @Override
    public void onFailure(Call<ReceiptApiResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.onFailureCallBack.invoke(this.message);
    }
}
