package service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.telbeza.lonestar.activities.RequestType;
import com.telbeza.lonestar.activities.ResponseCode;
import com.telbeza.lonestar.repository.models.Product;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import helpers.EulaPrefs;
import storage.FileUtils;
import storage.StorageUtils;

/**
 * The title data read from the stored main manifest, and the records kept per user: the verified
 * receipt and the e-mail, and which user the data source serves. Voucher and serial details come
 * from the purchase information the server last sent for the signed-in user.
 */
public class DataSource {

    /**
     * A preference file apart from EulaPrefs. Its keys are "current_user" and the user id followed
     * by ".email" or ".receipt".
     */
    private static final String RECORDS = "user_records";

    private final Context context;
    private Title titleInfo;

    public DataSource(Context context) {
        // Keeps the application context, so a data source kept for long does not hold an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The key the servers know the product by; null until the manifest is stored.
     */
    public String getProductKey(String productKeyName) {
        // Reads and parses the whole manifest file on each call, like every getter here.
        Manifest manifest = readManifest(context);
        return manifest != null ? manifest.productKey : null;
    }

    /**
     * Loads the title and remembers its id in the preferences; null without a manifest.
     */
    public Title loadTitle(String productKeyName) {
        Title title = readTitle(context);
        if (title != null) {
            EulaPrefs.setTitleId(title.getTitleId());
            // A missing manifest leaves the title loaded earlier in place.
            titleInfo = title;
        }
        return title;
    }

    /**
     * The title loadTitle last loaded.
     */
    public Title getTitleInfo() {
        return titleInfo;
    }

    public InAppTitle getInAppTitle() {
        Manifest manifest = readManifest(context);
        return manifest != null ? manifest.inApp : null;
    }

    public ArrayList<String> getSkuList() {
        Manifest manifest = readManifest(context);
        // Never null: without a manifest or the list, a new empty list is returned.
        return manifest != null && manifest.skus != null ? manifest.skus : new ArrayList<>();
    }

    public ArrayList<String> getSubscriptionList() {
        Manifest manifest = readManifest(context);
        return manifest != null && manifest.subscriptions != null ? manifest.subscriptions : new ArrayList<>();
    }

    public Product[] getCarouselProducts() {
        Manifest manifest = readManifest(context);
        if (manifest == null || manifest.carousel == null) {
            // Empty, never null, without a manifest or carousel.
            return new Product[0];
        }
        Product[] products = new Product[manifest.carousel.size()];
        // Products keep the carousel's order.
        for (int i = 0; i < products.length; i++) {
            CarouselEntry entry = manifest.carousel.get(i);
            products[i] = new Product(entry.productId, entry.name);
        }
        return products;
    }

    /**
     * The title has one logo, so the purchased key and the sample key show the same image. Null
     * when the manifest names none or it was not downloaded.
     */
    public Bitmap loadLogo(String titleId, String key, boolean purchased) {
        Title title = readTitle(context);
        if (title == null || title.getLogo() == null) {
            return null;
        }
        // The logo name is a path relative to the data directory.
        File file = new File(StorageUtils.getDataDirectory(context), title.getLogo());
        // decodeFile also gives null when the file is not a readable image.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    // the user whose records this data source serves
    public void setUserId(String userId) {
        records().edit().putString("current_user", userId).apply();
    }

    public void storeUser(String userId, String email) {
        // Example: user "u1" is stored under "u1.email". A null email removes the key.
        records().edit().putString(userId + ".email", email).apply();
    }

    public void storeReceipt(String userId, String receiptJson) {
        records().edit().putString(userId + ".receipt", receiptJson).apply();
    }

    public String readStoredReceipt(String userId) {
        return records().getString(userId + ".receipt", null);
    }

    /**
     * A purchase follows its user across sign in and sign out: the receipt of the old account is
     * kept under the new one.
     */
    public void updateLinkedAccount(String oldId, String newId, boolean purchased) {
        // Copies, not moves: the old id keeps its receipt. Nothing happens unless purchased and a
        // receipt exists.
        String receipt = readStoredReceipt(oldId);
        if (purchased && receipt != null) {
            // Overwrites any receipt the new id already had.
            storeReceipt(newId, receipt);
        }
    }

    /**
     * True with a verified receipt stored for the user, or with voucher or serial details.
     */
    public Boolean isPurchased(String userId) {
        // Boxed, but it never returns null.
        String receipt = readStoredReceipt(userId);
        if (receipt != null) {
            try {
                JsonObject json = JsonParser.parseString(receipt).getAsJsonObject();
                // Without IsVerified true, or when the receipt is not a JSON object, the voucher
                // and serial checks below decide.
                if (json.has("IsVerified") && json.get("IsVerified").getAsBoolean()) {
                    return true;
                }
            } catch (RuntimeException e) {
                // An unreadable receipt verifies nothing.
            }
        }
        // Index 0 is the product id. A non-null one means the server reported that purchase.
        return getVoucherDetails(userId)[0] != null || getSerialDetails(userId)[0] != null;
    }

    /**
     * {productId, productName} of the user's serial number; both null without one.
     */
    public String[] getSerialDetails(String userId) {
        JSONObject info = readPurchaseInformation(userId);
        try {
            // The empty object from readPurchaseInformation has no RequestType. It throws here and
            // gives the null pair.
            String requestType = info.getString("RequestType");
            if (requestType.equals(RequestType.SERIAL_NUMBER_BASED.value)
                    || requestType.equals(RequestType.SERIALNUMBER_VOUCHER_BASED.value)) {
                // For serials Data is an array, and only its first entry is used.
                return productDetails(info.getJSONArray("Data").getJSONObject(0).getString("InAppPurchaseId"));
            }
        } catch (Exception e) {
            // No serial number in it.
        }
        return new String[]{null, null};
    }

    /**
     * {productId, productName} of the user's voucher; both null without one.
     */
    public String[] getVoucherDetails(String userId) {
        JSONObject info = readPurchaseInformation(userId);
        try {
            // For a voucher Data is a single object, not an array.
            if (info.getString("RequestType").equals(RequestType.VOUCHER_BASED.value)) {
                return productDetails(info.getJSONObject("Data").getString("AppProductId"));
            }
        } catch (Exception e) {
            // No voucher in it.
        }
        return new String[]{null, null};
    }

    // The product name is the last part of the product id, as the home screen names it.
    private static String[] productDetails(String productId) {
        // Example: "a.b.gold" gives name "gold". An id without a dot is its own name, as
        // lastIndexOf gives -1 and the cut starts at 0.
        return new String[]{productId, productId.substring(productId.lastIndexOf(".") + 1)};
    }

    /**
     * purchaseInformation.json holds the server's answer for the user signed in when it was
     * fetched, so it counts only for the signed-in user and only when it reports success.
     */
    private JSONObject readPurchaseInformation(String userId) {
        String path = StorageUtils.getDataDirectory(context) + File.separator + "purchaseInformation.json";
        // A null or other user id, or no file, gives an empty object, which every reader treats as
        // nothing purchased.
        if (userId == null || !userId.equals(EulaPrefs.getUserId()) || !new File(path).exists()) {
            return new JSONObject();
        }
        try {
            JSONObject json = new JSONObject(FileUtils.readFile(context, path));
            // ErrorCode must be present and equal SUCCESS. Otherwise the file counts as empty.
            return json.getInt("ErrorCode") == ResponseCode.SUCCESS.value ? json : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private SharedPreferences records() {
        return context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
    }

    static Title readTitle(Context context) {
        Manifest manifest = readManifest(context);
        return manifest != null ? manifest.title : null;
    }

    // Null when the manifest is missing or unreadable.
    private static Manifest readManifest(Context context) {
        File file = ManifestDownloader.getManifestFile(context);
        if (!file.exists()) {
            return null;
        }
        // The reader is closed in every case, and the file is decoded as UTF-8.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // An empty file makes Gson return null, which reads as no manifest.
            return new Gson().fromJson(reader, Manifest.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Fields map to the JSON keys named in SerializedName. Missing keys leave them null.
     */
    private static class Manifest {

        @SerializedName("ProductKey")
        String productKey;

        @SerializedName("Title")
        Title title;

        @SerializedName("Skus")
        ArrayList<String> skus;

        @SerializedName("Subscriptions")
        ArrayList<String> subscriptions;

        @SerializedName("InApp")
        InAppTitle inApp;

        @SerializedName("Carousel")
        List<CarouselEntry> carousel;
    }

    private static class CarouselEntry {

        @SerializedName("ProductId")
        String productId;

        @SerializedName("Name")
        String name;
    }
}
