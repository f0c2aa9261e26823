package billing;

/**
 * A purchase as the receipt check sends it to the store: its package, token, product, order and
 * the store's receipt (the purchase's original JSON).
 */
public class Purchase {

    private final String packageName;
    private final String purchaseToken;
    private final String productId;
    private final String orderId;
    private final String receiptData;

    /**
     * BillingViewModel passes package, token, first SKU, order id and original JSON in this order;
     * all are Strings, so swapped arguments still compile.
     */
    public Purchase(String packageName, String purchaseToken, String productId, String orderId, String receiptData) {
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.orderId = orderId;
        this.receiptData = receiptData;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReceiptData() {
        return receiptData;
    }
}
