package billing;

import com.android.billingclient.api.Purchase;
import com.telbeza.lonestar.StandaloneApplication;

import java.util.ArrayList;
import java.util.List;

import service.DataSource;

/**
 * The title's SKU lists, read from the main manifest, and purchase lookup by SKU.
 */
public final class PurchaseUtils {

    private PurchaseUtils() {
    }

    public static ArrayList<String> getInAppSkus() {
        return new DataSource(StandaloneApplication.getAppContext()).getSkuList();
    }

    public static ArrayList<String> getSubscriptionSkus() {
        return new DataSource(StandaloneApplication.getAppContext()).getSubscriptionList();
    }

    /**
     * Returns the newest purchase that includes the SKU, or null when none does.
     */
    public static Purchase findPurchase(List<Purchase> purchases, String sku) {
        // An empty list, or no match, gives null.
        Purchase found = null;
        for (Purchase purchase : purchases) {
            // A purchase can hold several SKUs. Only a strictly newer time replaces the match, so
            // of times 100, 200, 200 the first at 200 is kept.
            if (purchase.getSkus().contains(sku)
                    && (found == null || purchase.getPurchaseTime() > found.getPurchaseTime())) {
                found = purchase;
            }
        }
        return found;
    }
}
