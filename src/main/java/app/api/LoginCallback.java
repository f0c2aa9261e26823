package app.api;

import com.telbeza.lonestar.models.LoginApiResponse;

import fb.Function1;

import gb.Intrinsics;

import nc.Call;
import nc.Callback;
import nc.Response;

import ua.Unit;

/**
 * Turns a login response into exactly one callback call: success with the body, or failure with
 * the fixed message.
 */
public final class LoginCallback implements Callback<LoginApiResponse> {
    final Function1<String, Unit> onFailureCallBack;
    final Function1<LoginApiResponse, Unit> onSuccessCallBack;
    final String message;

    LoginCallback(Function1<? super LoginApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack, String message) {
        this.onSuccessCallBack = (Function1<LoginApiResponse, Unit>) onSuccessCallBack;
        this.onFailureCallBack = (Function1<String, Unit>) onFailureCallBack;
        this.message = message;
    }

    @Override
    public void a(Call<LoginApiResponse> call, Response<LoginApiResponse> apiResponse) {
        Intrinsics.e(call, "call");
        Intrinsics.e(apiResponse, "apiResponse");
        LoginApiResponse response = apiResponse.a();
        // A successful status with an empty body counts as failure.
        if (apiResponse.e() && response != null) {
            onSuccessCallBack.m(response);
            return;
        }
        onFailureCallBack.m(message);
    }

    @Override
    public void b(Call<LoginApiResponse> call, Throwable t) {
        Intrinsics.e(call, "call");
        Intrinsics.e(t, "t");
        onFailureCallBack.m(message);
    }
}
