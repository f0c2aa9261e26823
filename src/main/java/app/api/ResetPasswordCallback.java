package app.api;

import com.telbeza.lonestar.models.ResetPasswordApiResponse;

import fb.Function1;

import gb.Intrinsics;

import nc.Call;
import nc.Callback;
import nc.Response;

import ua.Unit;

/**
 * Calls success with the body only on success status with a body; every other case, including
 * network errors, gets the fixed message.
 */
public final class ResetPasswordCallback implements Callback<ResetPasswordApiResponse> {
    final Function1<String, Unit> onFailureCallBack;
    final Function1<ResetPasswordApiResponse, Unit> onSuccessCallBack;
    final String message;

    ResetPasswordCallback(Function1<? super ResetPasswordApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack, String message) {
        this.onSuccessCallBack = (Function1<ResetPasswordApiResponse, Unit>) onSuccessCallBack;
        this.onFailureCallBack = (Function1<String, Unit>) onFailureCallBack;
        this.message = message;
    }

    @Override
    public void a(Call<ResetPasswordApiResponse> call, Response<ResetPasswordApiResponse> apiResponse) {
        Intrinsics.e(call, "call");
        Intrinsics.e(apiResponse, "apiResponse");
        ResetPasswordApiResponse response = apiResponse.a();
        if (apiResponse.e() && response != null) {
            onSuccessCallBack.m(response);
            return;
        }
        onFailureCallBack.m(message);
    }

    @Override
    public void b(Call<ResetPasswordApiResponse> call, Throwable t) {
        Intrinsics.e(call, "call");
        Intrinsics.e(t, "t");
        onFailureCallBack.m(message);
    }
}
