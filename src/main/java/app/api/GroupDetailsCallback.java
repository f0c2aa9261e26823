/*
 * Converts a group-details response into a pretty-printed JSON string for a single callback, and
 * calls it only when the HTTP status is successful and a body was parsed.
 */
package app.api;

import com.google.gson.GsonBuilder;
import com.telbeza.lonestar.models.GroupApiResponse;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.Unit;

public final class GroupDetailsCallback implements Callback<GroupApiResponse> {
    final Function1<String, Unit> onCallBack;

    GroupDetailsCallback(Function1<? super String, Unit> onCallBack) {
        this.onCallBack = (Function1<String, Unit>) onCallBack;
    }

    @Override
    public void onResponse(Call<GroupApiResponse> call, Response<GroupApiResponse> apiResponse) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(apiResponse, "apiResponse");
        GroupApiResponse response = apiResponse.body();
        if (apiResponse.isSuccessful() && response != null) {
            // Re-serializes the parsed model, so the string holds only the model's fields rather
            // than the raw response text.
            String responseString = new GsonBuilder().setPrettyPrinting().create().toJson(response);
            Intrinsics.checkNotNullExpressionValue(responseString, "responseString");
            this.onCallBack.invoke(responseString);
        }
    }

    /**
     * Network errors and unsuccessful responses both return without invoking onCallBack, so the
     * caller hears nothing in those cases.
     */
    @Override
    public void onFailure(Call<GroupApiResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
    }
}
