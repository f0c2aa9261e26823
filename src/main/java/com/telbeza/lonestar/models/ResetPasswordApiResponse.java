package com.telbeza.lonestar.models;

import com.google.gson.annotations.SerializedName;

// the password-reset answer of the accounts server
public class ResetPasswordApiResponse {

    /**
     * Null when the answer has no Message key.
     */
    @SerializedName("Message")
    private String message;

    public String getMessage() {
        return message;
    }
}
