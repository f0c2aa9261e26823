/*
 * An immutable snapshot that PurchaseManager.getSubscriptionInfo builds from the stored
 * preferences and BackupTask copies into its JSON body. It does not follow later purchase changes.
 */
package billing;

/**
 * The user's account and purchase, as the backup sends it.
 */
public class SubscriptionInfo {

    private final String userId;
    private final String email;
    private final String productId;
    private final String productName;
    /**
     * The combined paid state when the snapshot was made: a store receipt, a voucher or a serial
     * number.
     */
    private final boolean purchased;

    public SubscriptionInfo(String userId, String email, String productId, String productName, boolean purchased) {
        this.userId = userId;
        this.email = email;
        this.productId = productId;
        this.productName = productName;
        this.purchased = purchased;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public boolean isPurchased() {
        return purchased;
    }
}
