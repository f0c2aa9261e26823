/*
 * Gson fills verified from IsVerified and message from Message; an absent key leaves false or
 * null.
 */
package com.telbeza.lonestar.models;

import com.google.gson.annotations.SerializedName;

// the store's answer to a receipt check
public class ReceiptApiResponse {

    @SerializedName("IsVerified")
    private boolean verified;

    @SerializedName("Message")
    private String message;

    public boolean isVerified() {
        return verified;
    }

    public String getMessage() {
        return message;
    }
}
