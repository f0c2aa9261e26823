package com.telbeza.lonestar.repository.models;

// a product of the purchase screen's carousel
public class Product {

    private String productId;

    private String name;

    /**
     * Stores both values as given; null is not checked.
     */
    public Product(String productId, String name) {
        this.productId = productId;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
