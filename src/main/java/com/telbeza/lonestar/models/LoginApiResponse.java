package com.telbeza.lonestar.models;

import com.google.gson.annotations.SerializedName;
import com.telbeza.lonestar.repository.models.User;

// the login answer of the accounts server: the account and its profile
public class LoginApiResponse extends User {

    /**
     * Gson fills the inherited User fields from the same JSON object as well.
     */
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
