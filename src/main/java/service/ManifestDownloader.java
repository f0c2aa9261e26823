package service;

import android.content.Context;

import com.telbeza.Lonestar.fmsports.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.api.AccountApiClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import storage.StorageUtils;

/**
 * Fetches the title's main manifest, "<product_key_name>.json", from the files server into app
 * storage, and the logo file it names next to it.
 */
public class ManifestDownloader {

    private static final String MANIFEST_URL = "https://files.service.example/manifests/";
    private static final String MANIFEST_FILE = "main_manifest.json";

    private final Context context;

    public ManifestDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static File getManifestFile(Context context) {
        return new File(StorageUtils.getDataDirectory(context), MANIFEST_FILE);
    }

    /**
     * Blocking; call it off the main thread. True when the manifest was stored. A logo that cannot
     * be fetched leaves the title without one and does not fail the download.
     */
    public boolean downloadMainManifest() {
        String fileName = context.getString(R.string.product_key_name) + ".json";

        if (!download(fileName, getManifestFile(context))) {
            return false;
        }

        Title title = DataSource.readTitle(context);
        if (title != null && title.getLogo() != null) {
            download(title.getLogo(), new File(StorageUtils.getDataDirectory(context), title.getLogo()));
        }
        return true;
    }

    // Writes to a temporary file first, so a broken transfer never replaces a good copy. One at a
    // time: a screen's connection and its Purchase button may fetch the same file at once.
    private static synchronized boolean download(String fileName, File target) {
        Response<ResponseBody> response = AccountApiClient.getInstance().downloadFile(MANIFEST_URL, fileName);
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return false;
        }

        File temp = new File(target.getPath() + ".part");
        try (ResponseBody body = response.body();
             InputStream in = body.byteStream();
             OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }
}
