package com.telbeza.lonestar.models;

import com.google.gson.annotations.SerializedName;

// the login answer of the accounts server
public class LoginApiResponse {

    @SerializedName("CustomerId")
    private String customerId;

    @SerializedName("Email")
    private String email;

    public String getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }
}
