package app.api;

import android.util.Log;

import com.google.gson.Gson;
import com.telbeza.lonestar.models.ReceiptApiResponse;

import fb.Function1;

import gb.Intrinsics;

import nc.Call;
import nc.Callback;
import nc.Response;

import ua.Unit;

/**
 * Calls success with the receipt body, or failure with the fixed message for bad status, empty
 * body or network error.
 */
public final class ReceiptCallback implements Callback<ReceiptApiResponse> {
    final Function1<String, Unit> onFailureCallBack;
    final Function1<ReceiptApiResponse, Unit> onSuccessCallBack;
    final String message;

    ReceiptCallback(Function1<? super ReceiptApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack, String message) {
        this.onSuccessCallBack = (Function1<ReceiptApiResponse, Unit>) onSuccessCallBack;
        this.onFailureCallBack = (Function1<String, Unit>) onFailureCallBack;
        this.message = message;
    }

    @Override
    public void a(Call<ReceiptApiResponse> call, Response<ReceiptApiResponse> apiResponse) {
        Intrinsics.e(call, "call");
        Intrinsics.e(apiResponse, "apiResponse");
        ReceiptApiResponse receiptApiResponse = apiResponse.a();
        // The body is logged before the status check, so failed responses log too, with null
        // serialized when there is no body.
        Gson gson = new Gson();
        Log.d("BaseApiReponseJson", gson.r(receiptApiResponse));
        // Needs both a success status and a non-null body.
        if (apiResponse.e() && receiptApiResponse != null) {
            this.onSuccessCallBack.m(receiptApiResponse);
            return;
        }
        this.onFailureCallBack.m(this.message);
    }

    @Override
    public void b(Call<ReceiptApiResponse> call, Throwable t) {
        Intrinsics.e(call, "call");
        Intrinsics.e(t, "t");
        this.onFailureCallBack.m(this.message);
    }
}
