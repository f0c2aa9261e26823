package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telbeza.lonestar.StandaloneApplication;
import com.telbeza.lonestar.models.DownloadEntity;

import java.io.File;

import storage.StorageUtils;

/**
 * The app's preferences: licence, user, purchase state, rating prompt and download state, all in
 * the one SharedPreferences file named by getPreferencesName().
 */
public class EulaPrefs {

    /**
     * Only a default for a missing user id, so getUserId can return it while isSignedIn is false.
     */
    private static final String ANONYMOUS = "anonymous";

    public static String getPreferencesName() {
        // Every stored value lives under this name, so changing it loses all of them.
        return "lonestar_prefs";
    }

    private static SharedPreferences prefs() {
        // Android keeps one instance per file name, so every accessor here sees the same values.
        return StandaloneApplication.getAppContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        // apply makes the value readable at once from the shared instance and writes it to disk
        // later.
        prefs().edit().putBoolean(key, value).apply();
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // licence

    public static boolean isEulaAccepted() {
        return getBoolean("eula_accepted", false);
    }

    public static void setEulaAccepted(boolean accepted) {
        putBoolean("eula_accepted", accepted);
    }

    // user: signed out, the user id is "anonymous" and there is no email

    public static void setUser(String userId, String email) {
        // Both keys change in one edit. A null user id removes the key, which then reads as signed
        // out.
        prefs().edit().putString("user_id", userId).putString("user_email", email).apply();
    }

    public static void clearUser() {
        // Removing the id, not blanking it, makes isSignedIn false and getUserId fall back to
        // anonymous.
        prefs().edit().remove("user_id").remove("user_email").apply();
    }

    public static String getUserId() {
        return prefs().getString("user_id", ANONYMOUS);
    }

    // the customer id the servers know is the user id
    public static String getCustomerId() {
        return getUserId();
    }

    public static String getUserEmail() {
        return prefs().getString("user_email", null);
    }

    public static boolean isSignedIn() {
        // Tests only that the key is there, never its value.
        return prefs().contains("user_id");
    }

    // the title loaded from the manifest

    public static String getTitleId() {
        return prefs().getString("title_id", null);
    }

    public static void setTitleId(String titleId) {
        putString("title_id", titleId);
    }

    // a verified purchase, written by the purchase screens
    public static boolean isPurchased() {
        return getBoolean("purchased", false);
    }

    public static void setPurchased(boolean purchased) {
        putBoolean("purchased", purchased);
    }

    // set when a purchase starts; Home refreshes purchases on its next resume and clears it
    public static boolean isPendingPurchaseCheck() {
        return getBoolean("pending_purchase_check", false);
    }

    public static void setPendingPurchaseCheck(boolean pending) {
        putBoolean("pending_purchase_check", pending);
    }

    // group: the account is linked to a group once Home has saved its group details as userData.json
    public static boolean isGroupLinked() {
        // Checks that the file exists on every call, without reading what it holds.
        return new File(StorageUtils.getDataDirectory(StandaloneApplication.getAppContext()), "userData.json").exists();
    }

    // vouchers and serial numbers

    public static boolean isSerialPurchased() {
        return getBoolean("serial_purchased", false);
    }

    public static void setSerialPurchased(boolean purchased) {
        putBoolean("serial_purchased", purchased);
    }

    public static boolean isVoucherPurchased() {
        return getBoolean("voucher_purchased", false);
    }

    public static void setVoucherPurchased(boolean purchased) {
        putBoolean("voucher_purchased", purchased);
    }

    public static void setVoucherProductId(String productId) {
        putString("voucher_product_id", productId);
    }

    public static void setVoucherProductName(String productName) {
        putString("voucher_product_name", productName);
    }

    public static void setVoucherDays(int days) {
        prefs().edit().putInt("voucher_days", days).apply();
    }

    public static void setVerified(boolean verified) {
        putBoolean("verified", verified);
    }

    // the purchased product

    public static String getProductId() {
        return prefs().getString("product_id", null);
    }

    public static void setProductId(String productId) {
        putString("product_id", productId);
    }

    public static String getProductName() {
        return prefs().getString("product_name", null);
    }

    public static void setProductName(String productName) {
        putString("product_name", productName);
    }

    // the stored product, or the redeemed voucher's when none is stored
    public static String getDefaultProductId() {
        // Example: with product_id "a.b.gold" stored, that id is returned; with none stored, the
        // voucher's id or null.
        return getProductId() != null ? getProductId() : prefs().getString("voucher_product_id", null);
    }

    public static String getDefaultProductName() {
        // Chooses by the stored product id, not the name. With an id but no name stored it returns
        // null, never the voucher's name.
        return getProductId() != null ? getProductName() : prefs().getString("voucher_product_name", null);
    }

    // rating prompt

    public static boolean isRatingPromptEnabled() {
        return getBoolean("rating_prompt_enabled", true);
    }

    public static void setRatingPending(boolean pending) {
        putBoolean("rating_pending", pending);
    }

    /**
     * The first read records the current time, so the first prompt comes one interval
     * (DateUtils.isDue) after the app was first used. Nothing else records the first use: a 0
     * default would prompt at the very first start, and an unstored "now" would never come due
     * (only answers to a prompt that is due write this time).
     */
    public static long getLastRatingPromptTime() {
        if (!prefs().contains("last_rating_prompt"))
            setLastRatingPromptTime(System.currentTimeMillis());

        // The 0 default is never returned, as the key was written just above and apply makes it
        // readable at once.
        return prefs().getLong("last_rating_prompt", 0);
    }

    public static void setLastRatingPromptTime(long time) {
        prefs().edit().putLong("last_rating_prompt", time).apply();
    }

    public static boolean isRatingDismissed() {
        return getBoolean("rating_dismissed", false);
    }

    public static void setRatingDismissed(boolean dismissed) {
        putBoolean("rating_dismissed", dismissed);
    }

    // analytics profile: once it has been read for analytics, no sync is pending
    public static void refreshProfile() {
        putBoolean("sync_pending", false);
    }

    public static boolean isSyncPending() {
        return getBoolean("sync_pending", false);
    }

    public static void setServerTime(String time) {
        putString("server_time", time);
    }

    // content download

    public static DownloadEntity getDownloadEntity() {
        String json = prefs().getString("download_entity", null);
        // Null only when nothing is stored. A malformed stored text makes Gson throw
        // JsonSyntaxException.
        return json == null ? null : new Gson().fromJson(json, DownloadEntity.class);
    }

    public static void setDownloadEntity(DownloadEntity entity) {
        // A null entity is stored as the text "null", which getDownloadEntity reads back as null.
        putString("download_entity", new Gson().toJson(entity));
    }

    public static boolean isDownloadChecked() {
        return getBoolean("download_checked", false);
    }

    public static void setDownloadChecked(boolean checked) {
        putBoolean("download_checked", checked);
    }
}
