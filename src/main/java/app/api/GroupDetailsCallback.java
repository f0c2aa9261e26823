package app.api;

import com.google.gson.GsonBuilder;
import com.telbeza.lonestar.models.GroupApiResponse;

import fb.Function1;

import gb.Intrinsics;

import nc.Call;
import nc.Callback;
import nc.Response;

import ua.Unit;

/**
 * Passes the group response on as JSON text, only when the response succeeds with a body.
 */
public final class GroupDetailsCallback implements Callback<GroupApiResponse> {
    final Function1<String, Unit> onCallBack;

    GroupDetailsCallback(Function1<? super String, Unit> onCallBack) {
        this.onCallBack = (Function1<String, Unit>) onCallBack;
    }

    @Override
    public void a(Call<GroupApiResponse> call, Response<GroupApiResponse> apiResponse) {
        Intrinsics.e(call, "call");
        Intrinsics.e(apiResponse, "apiResponse");
        GroupApiResponse response = apiResponse.a();
        if (apiResponse.e() && response != null) {
            // The response is serialized again with a configured GsonBuilder and not passed on as
            // an object.
            String responseString = new GsonBuilder().c().b().r(response);
            Function1<String, Unit> function1 = this.onCallBack;
            Intrinsics.d(responseString, "responseString");
            function1.m(responseString);
        }
    }

    /**
     * Network failures are ignored; the callback is never called.
     */
    @Override
    public void b(Call<GroupApiResponse> call, Throwable t) {
        Intrinsics.e(call, "call");
        Intrinsics.e(t, "t");
    }
}
