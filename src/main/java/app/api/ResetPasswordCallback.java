/*
 * Routes the password-reset result to the success lambda when the status is 2xx and a body was
 * parsed, and otherwise to the failure lambda with the message given at construction, so each
 * response or error triggers exactly one lambda.
 */
package app.api;

import com.telbeza.lonestar.models.ResetPasswordApiResponse;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.Unit;

public final class ResetPasswordCallback implements Callback<ResetPasswordApiResponse> {
    final Function1<String, Unit> onFailureCallBack;
    final Function1<ResetPasswordApiResponse, Unit> onSuccessCallBack;
    final String message;

    /**
     * The message comes from reset_password_message, resolved in AccountApiClient.resetPassword,
     * so every failure shows that one text.
     */
    ResetPasswordCallback(Function1<? super ResetPasswordApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack, String message) {
        this.onSuccessCallBack = (Function1<ResetPasswordApiResponse, Unit>) onSuccessCallBack;
        this.onFailureCallBack = (Function1<String, Unit>) onFailureCallBack;
        this.message = message;
    }

    @Override
    public void onResponse(Call<ResetPasswordApiResponse> call, Response<ResetPasswordApiResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "apiResponse");
        ResetPasswordApiResponse response = apiResponse.body();
        // Both conditions are needed: isSuccessful alone lets an empty 2xx body through, and
        // body() is null for any non-2xx status.
        if (apiResponse.isSuccessful() && response != null) {
            onSuccessCallBack.invoke(response);
            return;
        }
        onFailureCallBack.invoke(message);
    }

    @Override
    public void onFailure(Call<ResetPasswordApiResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        onFailureCallBack.invoke(message);
    }
}
