package com.telbeza.lonestar.repository.models;

import com.google.gson.annotations.SerializedName;

/**
 * One option card of the purchase options screen, read from the manifest. Its price is replaced
 * by the store's price once the SKU details arrive.
 */
public class PurchaseOption {

    @SerializedName("ProductId")
    private String productId;

    @SerializedName("Name")
    private String name;

    /**
     * The manifest's price text, shown only until setPrice puts in the store's price.
     */
    @SerializedName("Price")
    private String price;

    @SerializedName("PriceLabel")
    private String priceLabel;

    @SerializedName("SpecialOffer")
    private String specialOffer;

    // "inapp" or "subs"
    @SerializedName("Type")
    private String type;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getSpecialOffer() {
        return specialOffer;
    }

    public String getType() {
        return type;
    }
}
