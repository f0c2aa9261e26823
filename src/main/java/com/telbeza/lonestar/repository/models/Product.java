package com.telbeza.lonestar.repository.models;

import com.google.gson.annotations.SerializedName;

// a product of the purchase screen's carousel
public class Product {

    @SerializedName("ProductId")
    private String productId;

    @SerializedName("Name")
    private String name;

    public Product(String productId, String name) {
        this.productId = productId;
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }
}
