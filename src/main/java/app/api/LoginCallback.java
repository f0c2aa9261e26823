/*
 * Routes the asynchronous login result to one of two lambdas: the parsed body when the status is
 * 2xx and the body is present, or otherwise the fixed message given at construction. Retrofit on
 * Android delivers these calls on the main thread.
 */
package app.api;

import com.telbeza.lonestar.models.LoginApiResponse;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.Unit;

public final class LoginCallback implements Callback<LoginApiResponse> {
    final Function1<String, Unit> onFailureCallBack;
    final Function1<LoginApiResponse, Unit> onSuccessCallBack;
    final String message;

    /**
     * The casts drop the wildcard so that invoke accepts the exact types; only a LoginApiResponse
     * or the stored String is ever passed.
     */
    LoginCallback(Function1<? super LoginApiResponse, Unit> onSuccessCallBack, Function1<? super String, Unit> onFailureCallBack, String message) {
        this.onSuccessCallBack = (Function1<LoginApiResponse, Unit>) onSuccessCallBack;
        this.onFailureCallBack = (Function1<String, Unit>) onFailureCallBack;
        this.message = message;
    }

    @Override
    public void onResponse(Call<LoginApiResponse> call, Response<LoginApiResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "apiResponse");
        LoginApiResponse response = apiResponse.body();
        if (apiResponse.isSuccessful() && response != null) {
            onSuccessCallBack.invoke(response);
            return;
        }
        // A 2xx response with an empty body, such as status 204, also lands here and reports the
        // same message as an HTTP error.
        onFailureCallBack.invoke(message);
    }

    @Override
    public void onFailure(Call<LoginApiResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        onFailureCallBack.invoke(message);
    }
}
