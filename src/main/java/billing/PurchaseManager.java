package billing;

import android.content.Context;

import helpers.EulaPrefs;

/**
 * The app's purchase state. The app is paid only when a receipt the store verified, a redeemed
 * voucher or a serial number has been stored.
 */
public class PurchaseManager {

    private static PurchaseManager instance;

    private PurchaseManager() {
    }

    /**
     * The state lives in the app's preferences, so every caller shares one instance whatever
     * context it passes.
     */
    public static synchronized PurchaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    public boolean isPurchased() {
        // Any one of the three flags makes the app paid; nothing here clears them.
        return EulaPrefs.isPurchased() || EulaPrefs.isVoucherPurchased() || EulaPrefs.isSerialPurchased();
    }

    public SubscriptionInfo getSubscriptionInfo() {
        // purchased is worked out at this call from all three flags; the info does not follow
        // later changes.
        return new SubscriptionInfo(EulaPrefs.getUserId(), EulaPrefs.getUserEmail(),
                EulaPrefs.getDefaultProductId(), EulaPrefs.getDefaultProductName(), isPurchased());
    }
}
